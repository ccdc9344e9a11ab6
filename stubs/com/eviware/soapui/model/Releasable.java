// Stand-in for the host desktop tool's releasable resources.
package com.eviware.soapui.model;

public interface Releasable {
	void release();
}
