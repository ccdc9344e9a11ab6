// Stand-in for the host desktop tool's property listener: told of a changed value and of properties
// added, removed, renamed and moved.
package com.eviware.soapui.model.support;

public class TestPropertyListenerAdapter {
	public void propertyValueChanged(String name, String oldValue, String newValue) {
	}

	public void propertyAdded(String name) {
	}

	public void propertyRemoved(String name) {
	}

	public void propertyRenamed(String oldName, String newName) {
	}

	public void propertyMoved(String name, int oldIndex, int newIndex) {
	}
}
