/*
 * Checks that setUpProxy writes the http.proxyHost, http.proxyPort and http.proxySet system
 * properties from proxy settings, and that restore puts back the earlier values. A property that
 * was unset before, here the port, is unset again after restore.
 */
package com.welvitro.ready.license.proxy;

import com.welvitro.ready.license.ui.views.ProxyInformation;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ProtectionProxyHandlerTest {

	@Test
	public void proxyIsSetUpFromSettingsAndRestoredAfter() {
		System.setProperty("http.proxyHost", "old.host");
		System.clearProperty("http.proxyPort");
		ProxyInformation information = new ProxyInformation();
		information.setProxyHost("127.0.0.1");
		information.setProxyPort("3128");

		ProtectionProxyHandler handler = ProtectionProxyHandler.getInstance();
		handler.setUpProxy(information);
		assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
		assertEquals("3128", System.getProperty("http.proxyPort"));
		assertEquals("true", System.getProperty("http.proxySet"));

		handler.restore();
		assertEquals("old.host", System.getProperty("http.proxyHost"));
		assertNull(System.getProperty("http.proxyPort"));
		// Clears the host so later tests in the same JVM do not see "old.host".
		System.clearProperty("http.proxyHost");
	}
}
