// Stand-in for the host desktop tool's HTTP client set-up: default TLS sockets and direct routes.
package com.eviware.soapui.impl.wsdl.support.http;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.conn.DefaultRoutePlanner;
import org.apache.http.impl.conn.DefaultSchemePortResolver;

public class HttpClientSupport {
	public static HttpRoutePlanner getRoutePlanner() {
		return new DefaultRoutePlanner(DefaultSchemePortResolver.INSTANCE);
	}

	public static class SoapUIHttpClient {
		public static SSLConnectionSocketFactory initSSLSocketFactory() {
			return SSLConnectionSocketFactory.getSocketFactory();
		}
	}
}
