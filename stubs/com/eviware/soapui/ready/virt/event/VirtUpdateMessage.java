// Stand-in for the host desktop tool's message that a property of a virt changed.
package com.eviware.soapui.ready.virt.event;

import com.welvitro.ready.core.event.ReadyApiMessage;

public class VirtUpdateMessage implements ReadyApiMessage {
	private final String virtID;
	private final String propertyName;
	private final Object newValue;

	public VirtUpdateMessage(String virtID, String propertyName, Object oldValue, Object newValue) {
		this.virtID = virtID;
		this.propertyName = propertyName;
		this.newValue = newValue;
	}

	public String getVirtID() {
		return virtID;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public Object getNewValue() {
		return newValue;
	}
}
