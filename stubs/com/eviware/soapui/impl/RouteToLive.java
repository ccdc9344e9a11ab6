// Stand-in for the host desktop tool's mock service that can route requests to a live server: its
// connection settings and the one chosen. Typed by the service's response and action types.
package com.eviware.soapui.impl;

import java.util.List;

public interface RouteToLive<R, A> {
	List<HttpClientConfiguration> getRouteToLiveConfigurations();

	void addRouteToLiveConfiguration(HttpClientConfiguration configuration);

	void updateRouteToLiveConfiguration(HttpClientConfiguration configuration, HttpClientConfiguration edited);

	void removeRouteToLiveConfiguration(HttpClientConfiguration configuration);

	HttpClientConfiguration getSelectedRouteToLiveConfiguration();

	void setSelectedRouteToLiveConfiguration(HttpClientConfiguration configuration);
}
