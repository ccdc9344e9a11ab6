// Stand-in for the host desktop tool's sign-in settings: the portal address to sign in at.
package com.welvitro.ready.core.factories;

public class BrowserLoginModelFactory {
	public static class BrowserLoginModel {
		private final String portalEndpoint;

		BrowserLoginModel(String portalEndpoint) {
			this.portalEndpoint = portalEndpoint;
		}

		public String getPortalEndpoint() {
			return portalEndpoint;
		}
	}

	public static BrowserLoginModel getLicenseBrowserLoginModel(String portalEndpoint) {
		return new BrowserLoginModel(portalEndpoint);
	}
}
