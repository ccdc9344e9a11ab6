// Stand-in for the virtualization engine's state of a virt on a virt server (engine core, not rebuilt).
package com.welvitro.servicev.core.model;

import com.welvitro.servicev.core.virt.VirtType;

public class RemoteVirtState {
	private final VirtType virtType;
	private final boolean running;

	public RemoteVirtState(VirtType virtType, boolean running) {
		this.virtType = virtType;
		this.running = running;
	}

	public VirtType getVirtType() {
		return virtType;
	}

	public boolean isRunning() {
		return running;
	}
}
