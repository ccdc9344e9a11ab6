// Stand-in for the virt server's summary of a deployment (a virt server can't be had).
package com.welvitro.servicev.core.model;

public class DeploymentSummary {
	private final String deploymentId;
	private final RemoteVirtState virtItem;

	public DeploymentSummary(RemoteVirtState virtItem) {
		this(null, virtItem);
	}

	public DeploymentSummary(String deploymentId, RemoteVirtState virtItem) {
		this.deploymentId = deploymentId;
		this.virtItem = virtItem;
	}

	public String getDeploymentId() {
		return deploymentId;
	}

	public RemoteVirtState getVirtItem() {
		return virtItem;
	}
}
