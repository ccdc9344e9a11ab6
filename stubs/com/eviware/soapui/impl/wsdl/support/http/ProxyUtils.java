// Stand-in for the host desktop tool's proxy settings: no proxy is configured.
package com.eviware.soapui.impl.wsdl.support.http;

import com.eviware.soapui.model.settings.Settings;

import org.apache.http.client.CredentialsProvider;

public class ProxyUtils {
	/**
	 * Fixed here; the real check follows the proxy setting.
	 */
	public static boolean isProxyEnabled() {
		return false;
	}

	public static CredentialsProvider getProxyCredentialsProvider(Settings settings) {
		return null;
	}
}
