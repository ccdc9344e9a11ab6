// Stand-in for the host desktop tool's message bundles: a key with no bundle entry is its own text.
package com.eviware.soapui.support;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageSupport {
	private final ResourceBundle bundle;

	public MessageSupport(Class<?> owner) {
		ResourceBundle found;
		try {
			found = ResourceBundle.getBundle(owner.getPackage().getName() + ".messages");
		} catch (MissingResourceException e) {
			found = null;
		}
		bundle = found;
	}

	public static MessageSupport getMessages(Class<?> owner) {
		return new MessageSupport(owner);
	}

	public String get(String key, Object... args) {
		String text = bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key;
		return args.length == 0 ? text : MessageFormat.format(text, args);
	}
}
