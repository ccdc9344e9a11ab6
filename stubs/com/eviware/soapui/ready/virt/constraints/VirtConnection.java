// Stand-in for the host desktop tool's throttled virt connection.
package com.eviware.soapui.ready.virt.constraints;

public interface VirtConnection {
	void setBandwidth(int inBandwidth, int outBandwidth);
}
