// Stand-in for the third-party protection library's launcher settings.
package com.jp.protection.pub.launch;

public class ProtectionLauncherConfig {
	private LicensingServerConnectionConfig[] licensingServerConnectionConfigs;

	public LicensingServerConnectionConfig[] getLicensingServerConnectionConfigs() {
		return licensingServerConnectionConfigs;
	}

	public void setLicensingServerConnectionConfigs(LicensingServerConnectionConfig... configs) {
		this.licensingServerConnectionConfigs = configs;
	}
}
