// Stand-in for the host desktop tool's exchanged message.
package com.eviware.soapui.model.iface;

public interface MessageContainer {
	long getTimestamp();
}
