// Stand-in for the virt server's logged JMS request (a virt server can't be had).
package com.welvitro.servicev.core.model.jms;

public class JmsMockRequestFacade {
	private final MessageWrapper messageWrapper;

	public JmsMockRequestFacade(MessageWrapper messageWrapper) {
		this.messageWrapper = messageWrapper;
	}

	public MessageWrapper getMessageWrapper() {
		return messageWrapper;
	}
}
