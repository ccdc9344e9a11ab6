// Stand-in for the virt server's change to a deployment (a virt server can't be had): its auto-start, its
// port, or neither (a free port is to be chosen).
package com.welvitro.servicev.core.model.impl;

public class DeploymentMetadata {
	private final Boolean autostart;
	private final Integer port;

	public DeploymentMetadata() {
		this(null, null);
	}

	public DeploymentMetadata(boolean autostart) {
		this(autostart, null);
	}

	public DeploymentMetadata(Integer port) {
		this(null, port);
	}

	private DeploymentMetadata(Boolean autostart, Integer port) {
		this.autostart = autostart;
		this.port = port;
	}

	public Boolean getAutostart() {
		return autostart;
	}

	public Integer getPort() {
		return port;
	}
}
