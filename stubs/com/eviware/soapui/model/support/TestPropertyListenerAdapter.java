// Stand-in for the host desktop tool's property listener: told of a changed value.
package com.eviware.soapui.model.support;

public class TestPropertyListenerAdapter {
	public void propertyValueChanged(String name, String oldValue, String newValue) {
	}
}
