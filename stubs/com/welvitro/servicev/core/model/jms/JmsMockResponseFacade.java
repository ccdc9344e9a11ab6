// Stand-in for the virt server's logged JMS response (a virt server can't be had): its name, destination
// and message.
package com.welvitro.servicev.core.model.jms;

public class JmsMockResponseFacade {
	private final String name;
	private final String jmsDestination;
	private final MessageWrapper messageWrapper;

	public JmsMockResponseFacade(String name, String jmsDestination, MessageWrapper messageWrapper) {
		this.name = name;
		this.jmsDestination = jmsDestination;
		this.messageWrapper = messageWrapper;
	}

	public String getName() {
		return name;
	}

	public String getJmsDestination() {
		return jmsDestination;
	}

	public MessageWrapper getMessageWrapper() {
		return messageWrapper;
	}
}
