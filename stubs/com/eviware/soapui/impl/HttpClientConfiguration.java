// Stand-in for the host desktop tool's settings of a connection to a live server: address, keystore,
// time-outs and retries.
package com.eviware.soapui.impl;

public class HttpClientConfiguration {
	private String name;
	private String host;
	private String httpScheme;
	private int port;
	private String keystorePath;
	private String keystorePassword;
	private int connectionTimeout;
	private int maxRetries;
	private int socketTimeout;

	public static class Builder {
		private final HttpClientConfiguration configuration = new HttpClientConfiguration();

		public Builder name(String name) {
			configuration.name = name;
			return this;
		}

		public Builder host(String host) {
			configuration.host = host;
			return this;
		}

		public Builder httpScheme(String httpScheme) {
			configuration.httpScheme = httpScheme;
			return this;
		}

		public Builder port(int port) {
			configuration.port = port;
			return this;
		}

		public Builder keystorePath(String keystorePath) {
			configuration.keystorePath = keystorePath;
			return this;
		}

		public Builder keystorePassword(String keystorePassword) {
			configuration.keystorePassword = keystorePassword;
			return this;
		}

		public Builder connectionTimeout(int connectionTimeout) {
			configuration.connectionTimeout = connectionTimeout;
			return this;
		}

		public Builder maxRetries(int maxRetries) {
			configuration.maxRetries = maxRetries;
			return this;
		}

		public Builder socketTimeout(int socketTimeout) {
			configuration.socketTimeout = socketTimeout;
			return this;
		}

		public HttpClientConfiguration build() {
			return configuration;
		}
	}

	public String getName() {
		return name;
	}

	public String getHost() {
		return host;
	}

	/**
	 * The scheme, taken as http when none is set.
	 */
	public String getOrInitializeHttpScheme() {
		if (httpScheme == null || httpScheme.isEmpty()) {
			httpScheme = "http";
		}
		return httpScheme;
	}

	public int getPort() {
		return port;
	}

	public String getKeystorePath() {
		return keystorePath;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}
}
