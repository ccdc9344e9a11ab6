// Stand-in for the virtualization engine's TCP operation (engine core, not rebuilt): the request bytes
// it matches, its responses, its routing script and its settings. It answers its responses in turn; the
// service's TCP dispatcher picks the operation, so it has no dispatcher of its own.
package com.welvitro.servicev.core.model.impl.tcp;

import com.eviware.soapui.config.CustomOperationConfig;
import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.impl.settings.XmlBeansSettingsImpl;
import com.google.common.hash.Hashing;

import java.util.ArrayList;
import java.util.List;

public class TcpMockOperation implements MockOperation, TcpDataHolder {
	private final CustomOperationConfig config;
	private final String name;
	private final List<TcpMockResponse> responses = new ArrayList<>();
	private final XmlBeansSettingsImpl settings = new XmlBeansSettingsImpl();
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

	@Override
	public byte[] getBinaryData() {
		return binaryData;
	}

	@Override
	public void setBinaryData(byte[] binaryData) {
		this.binaryData = binaryData;
	}

	public String getHash() {
		return Hashing.murmur3_32_fixed().hashBytes(binaryData).toString();
	}

	@Override
	public String getDispatchStyle() {
		return "SEQUENCE";
	}

	@Override
	public MockOperationDispatcher getDispatcher() {
		return null;
	}

	@Override
	public List<TcpMockResponse> getMockResponses() {
		return responses;
	}

	public TcpMockResponse addNewMockResponse(byte[] data) {
		TcpMockResponse response = new TcpMockResponse(data);
		responses.add(response);
		return response;
	}

	/**
	 * What a new routing script of the operation starts with.
	 */
	public String getDefaultRouteScriptContent() {
		return "// Return true when the request matches this operation\nreturn data == matchedRequest\n";
	}

	public String getRouteScript() {
		return routeScript;
	}

	public void setRouteScript(String routeScript) {
		this.routeScript = routeScript;
	}

	public XmlBeansSettingsImpl getSettings() {
		return settings;
	}
}
