// Stand-in for the host desktop tool's model item.
package com.eviware.soapui.model;

public interface ModelItem {
	String getName();
}
