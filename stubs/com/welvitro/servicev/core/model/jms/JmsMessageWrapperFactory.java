// Stand-in for the virtualization engine's JMS message copier (engine core, not rebuilt): copies the
// properties and the text or bytes body of a message.
package com.welvitro.servicev.core.model.jms;

import com.eviware.soapui.support.types.StringToStringMap;

import jakarta.jms.BytesMessage;
import jakarta.jms.JMSException;
import jakarta.jms.Message;
import jakarta.jms.TextMessage;

import java.util.Enumeration;

public class JmsMessageWrapperFactory {
	public static MessageWrapper createWrapperFor(Message message) {
		try {
			StringToStringMap properties = new StringToStringMap();
			for (Enumeration<?> names = message.getPropertyNames(); names.hasMoreElements(); ) {
				String name = (String) names.nextElement();
				properties.put(name, message.getStringProperty(name));
			}
			String text = message instanceof TextMessage ? ((TextMessage) message).getText() : null;
			byte[] bytes = message instanceof BytesMessage ? message.getBody(byte[].class) : null;
			return new MessageWrapper(properties, text, bytes);
		} catch (JMSException e) {
			throw new IllegalStateException(e);
		}
	}
}
