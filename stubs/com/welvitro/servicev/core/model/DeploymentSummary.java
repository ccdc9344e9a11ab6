// Stand-in for the virt server's summary of a deployment (a virt server can't be had).
package com.welvitro.servicev.core.model;

public class DeploymentSummary {
	private final RemoteVirtState virtItem;

	public DeploymentSummary(RemoteVirtState virtItem) {
		this.virtItem = virtItem;
	}

	public RemoteVirtState getVirtItem() {
		return virtItem;
	}
}
