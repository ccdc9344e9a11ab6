// Stand-in for the host desktop tool's REST mock service behind an HTTP virt: its name, required
// authorization, virt actions, live-server connection settings and responses.
package com.eviware.soapui.impl.rest.mock;

import com.eviware.soapui.impl.HttpClientConfiguration;
import com.eviware.soapui.impl.RouteToLive;
import com.eviware.soapui.model.mock.MockResponse;
import com.eviware.soapui.model.mock.MockService;
import com.eviware.soapui.ready.virt.AbstractSvpMockService;
import com.eviware.soapui.ready.virt.headervalidator.HeaderValidatorContainer;
import com.eviware.soapui.ready.virt.rest.RestMockActionPro;

import java.util.ArrayList;
import java.util.List;

public class RestMockService extends AbstractSvpMockService implements MockService, RouteToLive<RestMockResponse, RestMockAction> {
	private final String name;
	private final HeaderValidatorContainer<MockResponse> headerValidatorContainer = new HeaderValidatorContainer<>();
	private final List<RestMockActionPro> mockActions = new ArrayList<>();
	private final List<HttpClientConfiguration> routeToLiveConfigurations = new ArrayList<>();
	private HttpClientConfiguration selectedRouteToLiveConfiguration;
	private final List<RestMockResponse> routeToLiveResponses = new ArrayList<>();
	private RestMockResponse selectedRouteToLiveResponse;

	public RestMockService(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<RestMockActionPro> getMockOperationList() {
		return mockActions;
	}

	@Override
	public HeaderValidatorContainer<MockResponse> getHeaderValidatorContainer() {
		return headerValidatorContainer;
	}

	@Override
	public List<HttpClientConfiguration> getRouteToLiveConfigurations() {
		return routeToLiveConfigurations;
	}

	@Override
	public void addRouteToLiveConfiguration(HttpClientConfiguration configuration) {
		routeToLiveConfigurations.add(configuration);
	}

	@Override
	public void updateRouteToLiveConfiguration(HttpClientConfiguration configuration, HttpClientConfiguration edited) {
		routeToLiveConfigurations.set(routeToLiveConfigurations.indexOf(configuration), edited);
	}

	@Override
	public void removeRouteToLiveConfiguration(HttpClientConfiguration configuration) {
		routeToLiveConfigurations.remove(configuration);
	}

	@Override
	public HttpClientConfiguration getSelectedRouteToLiveConfiguration() {
		return selectedRouteToLiveConfiguration;
	}

	@Override
	public void setSelectedRouteToLiveConfiguration(HttpClientConfiguration configuration) {
		selectedRouteToLiveConfiguration = configuration;
	}

	public List<RestMockResponse> getRouteToLiveResponses() {
		return routeToLiveResponses;
	}

	public void addRouteToLiveResponse(RestMockResponse response) {
		routeToLiveResponses.add(response);
	}

	/**
	 * Takes in the changes made to a response in its editor; the stand-in holds the response itself.
	 */
	public void editRouteToLiveResponse(RestMockResponse response) {
	}

	public void removeRouteToLiveResponse(RestMockResponse response) {
		routeToLiveResponses.remove(response);
		if (response == selectedRouteToLiveResponse) {
			selectedRouteToLiveResponse = null;
		}
	}

	public RestMockResponse getSelectedRouteToLiveResponse() {
		return selectedRouteToLiveResponse;
	}

	public void setSelectedRouteToLiveResponse(RestMockResponse response) {
		selectedRouteToLiveResponse = response;
	}
}
