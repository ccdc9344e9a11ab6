package com.welvitro.ready;

import com.welvitro.ready.core.RuntimeEnvironment;

import licenseserver.LicenseServerStandIn;

import java.io.IOException;

/**
 * The licence-server stand-in, started once on the port the build reserved (licenseServerPort),
 * with the tests in command-line mode.
 */
public final class LicenseServerSupport {
	private static LicenseServerStandIn server;

	private LicenseServerSupport() {
	}

	/**
	 * Synchronized with a null check: one server per JVM, shared by all test classes; command-line
	 * mode is set on every call.
	 */
	public static synchronized LicenseServerStandIn start() throws IOException {
		RuntimeEnvironment.setCommandLine(true);
		if (server == null) {
			server = new LicenseServerStandIn(Integer.getInteger("licenseServerPort"));
		}
		return server;
	}
}
