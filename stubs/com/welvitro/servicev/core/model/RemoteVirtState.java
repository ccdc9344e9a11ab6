// Stand-in for the virtualization engine's state of a virt on a virt server (engine core, not rebuilt):
// its kind, whether it runs, its port and auto-start, and the server's warnings about auto-start.
package com.welvitro.servicev.core.model;

import com.welvitro.servicev.core.virt.VirtType;

public class RemoteVirtState {
	private final VirtType virtType;
	private final boolean running;
	private int port;
	private boolean autostart;
	private boolean tooManyAutoStart;
	private boolean autoStartPortConflict;

	public RemoteVirtState(VirtType virtType, boolean running) {
		this.virtType = virtType;
		this.running = running;
	}

	private String title;

	public String getTitle() {
		return title == null ? virtType.name() : title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public VirtType getVirtType() {
		return virtType;
	}

	public boolean isRunning() {
		return running;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isAutostart() {
		return autostart;
	}

	public void setAutostart(boolean autostart) {
		this.autostart = autostart;
	}

	public boolean isTooManyAutoStart() {
		return tooManyAutoStart;
	}

	public void setTooManyAutoStart(boolean tooManyAutoStart) {
		this.tooManyAutoStart = tooManyAutoStart;
	}

	public boolean isAutoStartPortConflict() {
		return autoStartPortConflict;
	}

	public void setAutoStartPortConflict(boolean autoStartPortConflict) {
		this.autoStartPortConflict = autoStartPortConflict;
	}
}
