// Stand-in for the tool's client of a virt server (a server that commands other machines is not
// rebuilt): it keeps the deployments it is given in memory and applies changes to them, as the server
// would; it contacts no server.
package com.welvitro.servicev.server.proxy;

import com.welvitro.servicev.core.model.DeploymentSummary;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.model.impl.DeploymentMetadata;
import com.welvitro.servicev.server.proxy.response.VirtServerResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SvpServerProxy {
	private final Map<String, RemoteVirtState> deployments = new ConcurrentHashMap<>();
	private int nextFreePort = 9090;

	public void addDeployment(String deploymentId, RemoteVirtState state) {
		deployments.put(deploymentId, state);
	}

	public VirtServerResponse updateMetadata(String deploymentId, DeploymentMetadata metadata) {
		RemoteVirtState state = deployments.get(deploymentId);
		if (state == null) {
			return new VirtServerResponse(false, null, "No deployment " + deploymentId + " on the virt server");
		}
		if (metadata.getAutostart() != null) {
			state.setAutostart(metadata.getAutostart());
		} else if (metadata.getPort() != null) {
			state.setPort(metadata.getPort());
		} else {
			state.setPort(nextFreePort++);
		}
		return new VirtServerResponse(true, new DeploymentSummary(state), null);
	}
}
