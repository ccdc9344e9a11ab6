// Stand-in for the virtualization engine's TCP operation (engine core, not rebuilt): the request bytes
// it matches, its responses, its routing script and its settings.
package com.welvitro.servicev.core.model.impl.tcp;

import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.settings.Settings;
import com.google.common.hash.Hashing;

import java.util.ArrayList;
import java.util.List;

public class TcpMockOperation implements ModelItem {
	private final CustomOperationConfig config;
	private final String name;
	private final List<TcpMockResponse> responses = new ArrayList<>();
	private final Settings settings = new Settings();
	private byte[] binaryData = new byte[0];
	private String routeScript = "";

	public TcpMockOperation(CustomOperationConfig config, String name, TcpVirtMockService mockService) {
		this.config = config;
		this.name = name;
		config.setName(name);
	}

	@Override
	public String getName() {
		return name;
	}

	public CustomOperationConfig getConfig() {
		return config;
	}

	public byte[] getBinaryData() {
		return binaryData;
	}

	public void setBinaryData(byte[] binaryData) {
		this.binaryData = binaryData;
	}

	public String getHash() {
		return Hashing.murmur3_32_fixed().hashBytes(binaryData).toString();
	}

	public List<TcpMockResponse> getMockResponses() {
		return responses;
	}

	public TcpMockResponse addNewMockResponse(byte[] data) {
		TcpMockResponse response = new TcpMockResponse(data);
		responses.add(response);
		return response;
	}

	public String getRouteScript() {
		return routeScript;
	}

	public void setRouteScript(String routeScript) {
		this.routeScript = routeScript;
	}

	public Settings getSettings() {
		return settings;
	}
}
