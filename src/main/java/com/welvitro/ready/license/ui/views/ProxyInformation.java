/*
 * Holds the four proxy values the user entered, as strings, and exposes them under the standard
 * http proxy system-property names. Nothing is checked or converted, so the port stays the text
 * that was typed.
 */
package com.welvitro.ready.license.ui.views;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Proxy settings entered by the user for licensing, as the JVM proxy properties they stand for.
 */
public class ProxyInformation {
	private String proxyHost;
	private String proxyPort;
	private String proxyUser;
	private String proxyPassword;

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public void setProxyUser(String proxyUser) {
		this.proxyUser = proxyUser;
	}

	public void setProxyUserPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public String getProxyUser() {
		return proxyUser;
	}

	public String getProxyUserPassword() {
		return proxyPassword;
	}

	/**
	 * Fields not set map to null.
	 */
	public Map<String, String> getProxyProperties() {
		// LinkedHashMap keeps the order host, port, user, password, and all four keys are always
		// present, so consumers must expect null values.
		Map<String, String> properties = new LinkedHashMap<>();
		properties.put("http.proxyHost", proxyHost);
		properties.put("http.proxyPort", proxyPort);
		properties.put("http.proxyUser", proxyUser);
		properties.put("http.proxyPassword", proxyPassword);
		return properties;
	}
}
