// Stand-in for the virtualization engine's JMS operation (engine core, not rebuilt): the encoding its
// byte messages are read in, told to its listeners when it changes.
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.model.support.TestPropertyListenerAdapter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JmsMockOperation {
	private final List<TestPropertyListenerAdapter> listeners = new CopyOnWriteArrayList<>();
	private String byteDataEncoding = "";

	public String getByteDataEncoding() {
		return byteDataEncoding;
	}

	public void setByteDataEncoding(String encoding) {
		String old = byteDataEncoding;
		byteDataEncoding = encoding;
		listeners.forEach(listener -> listener.propertyValueChanged("ByteDataEncoding", old, encoding));
	}

	public void addOperationPropertyListener(TestPropertyListenerAdapter listener) {
		listeners.add(listener);
	}
}
