// Stand-in for the virtualization engine's JMS message copy (engine core, not rebuilt): its properties
// and its text or bytes body.
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;

public class MessageWrapper {
	private final StringToStringMap messageProperties;
	private final String text;
	private final byte[] bytes;

	public MessageWrapper(StringToStringMap messageProperties, String text, byte[] bytes) {
		this.messageProperties = messageProperties;
		this.text = text;
		this.bytes = bytes;
	}

	public StringToStringMap getMessageProperties() {
		return messageProperties;
	}

	/**
	 * The body of a text message, else null.
	 */
	public String getText() {
		return text;
	}

	/**
	 * The body of a byte message, else null.
	 */
	public byte[] getBytes() {
		return bytes;
	}
}
