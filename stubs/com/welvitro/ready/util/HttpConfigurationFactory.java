// Stand-in for the host desktop tool's HTTP server settings: Jetty's defaults.
package com.welvitro.ready.util;

import org.eclipse.jetty.server.HttpConfiguration;

public class HttpConfigurationFactory {
	public static HttpConfiguration makeConfiguration() {
		return new HttpConfiguration();
	}
}
