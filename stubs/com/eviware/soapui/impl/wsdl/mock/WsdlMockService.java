// Stand-in for the host desktop tool's SOAP mock service: its name and the responses it gives when it
// routes to a live server.
package com.eviware.soapui.impl.wsdl.mock;

import com.eviware.soapui.model.ModelItem;

import java.util.ArrayList;
import java.util.List;

public class WsdlMockService implements ModelItem {
	private final String name;
	private final List<WsdlMockResponse> routeToLiveResponses = new ArrayList<>();
	private WsdlMockResponse selectedRouteToLiveResponse;

	public WsdlMockService(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	public List<WsdlMockResponse> getRouteToLiveResponses() {
		return routeToLiveResponses;
	}

	public void addRouteToLiveResponse(WsdlMockResponse response) {
		routeToLiveResponses.add(response);
	}

	/**
	 * Takes in the changes made to a response in its editor; the stand-in holds the response itself.
	 */
	public void editRouteToLiveResponse(WsdlMockResponse response) {
	}

	public void removeRouteToLiveResponse(WsdlMockResponse response) {
		routeToLiveResponses.remove(response);
		if (response == selectedRouteToLiveResponse) {
			selectedRouteToLiveResponse = null;
		}
	}

	public WsdlMockResponse getSelectedRouteToLiveResponse() {
		return selectedRouteToLiveResponse;
	}

	public void setSelectedRouteToLiveResponse(WsdlMockResponse response) {
		selectedRouteToLiveResponse = response;
	}
}
