// Stand-in for the virt server's list of deployments (a virt server can't be had).
package com.welvitro.servicev.server.proxy.response;

import com.welvitro.servicev.core.model.DeploymentSummary;

import java.util.List;

public class DeploymentsResponse {
	private final List<DeploymentSummary> deploymentSummaries;

	public DeploymentsResponse(List<DeploymentSummary> deploymentSummaries) {
		this.deploymentSummaries = deploymentSummaries;
	}

	public List<DeploymentSummary> getDeploymentSummaryList() {
		return deploymentSummaries;
	}
}
