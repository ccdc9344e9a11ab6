// Stand-in for the host desktop tool's generated XML types: a typed view over a parsed XML object.
package com.eviware.soapui.config;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.apache.xmlbeans.XmlObject;

final class XmlTypes {
	private XmlTypes() {
	}

	static <T extends XmlObject> T view(Class<T> type, XmlObject xml) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			try {
				return method.invoke(xml, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}));
	}
}
