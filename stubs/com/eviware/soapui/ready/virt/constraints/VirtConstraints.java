// Stand-in for the host desktop tool's behaviour settings of a virt.
package com.eviware.soapui.ready.virt.constraints;

public interface VirtConstraints {
	int getCorePoolCapacity();

	int getMaxThreadPoolCapacity();

	int getInputBandwidth();

	int getOutputBandwidth();
}
