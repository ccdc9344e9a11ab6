// Stand-in for the tool's client of a virt server (a server that commands other machines is not
// rebuilt): it keeps the deployments and transaction logs it is given in memory and applies changes to
// them, as the server would; it contacts no server.
package com.welvitro.servicev.server.proxy;

import com.welvitro.servicev.core.model.DeploymentSummary;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.model.http.impl.SerializableMockResultMessageExchange;
import com.welvitro.servicev.core.model.impl.DeploymentMetadata;
import com.welvitro.servicev.server.proxy.response.DeploymentsResponse;
import com.welvitro.servicev.server.proxy.response.SvpProxyResponse;
import com.welvitro.servicev.server.proxy.response.TransactionLogResponse;
import com.welvitro.servicev.server.proxy.response.VirtServerResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SvpServerProxy {
	private final Map<String, RemoteVirtState> deployments = new ConcurrentHashMap<>();
	private final Map<String, List<SerializableMockResultMessageExchange>> transactionLogs = new ConcurrentHashMap<>();
	private final String serverUrl;
	private int nextFreePort = 9090;

	public SvpServerProxy() {
		this("http://127.0.0.1:9000");
	}

	public SvpServerProxy(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public DeploymentsResponse getDeployments() {
		List<DeploymentSummary> summaries = new ArrayList<>();
		deployments.forEach((id, state) -> summaries.add(new DeploymentSummary(id, state)));
		return new DeploymentsResponse(summaries);
	}

	public void logTransaction(String deploymentId, SerializableMockResultMessageExchange transaction) {
		transactionLogs.computeIfAbsent(deploymentId, id -> new CopyOnWriteArrayList<>()).add(transaction);
	}

	public TransactionLogResponse getTransactionLog(String deploymentId) {
		if (!deployments.containsKey(deploymentId)) {
			return new TransactionLogResponse(SvpProxyResponse.Response.UNAUTHORIZED, List.of());
		}
		return new TransactionLogResponse(SvpProxyResponse.Response.SUCCESS, transactionLogs.getOrDefault(deploymentId, List.of()));
	}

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
