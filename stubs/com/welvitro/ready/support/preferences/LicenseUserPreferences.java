// Stand-in for the host desktop tool's licensing preferences, kept in Java user preferences.
package com.welvitro.ready.support.preferences;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

public class LicenseUserPreferences {
	private static final int NOT_INSTALLED = -1;

	private final Preferences preferences = Preferences.userRoot().node("com/welvitro/ready/license");

	public int getInstallationType(String moduleName) {
		return preferences.getInt(moduleName + ".installationType", NOT_INSTALLED);
	}

	public void setInstallationType(String moduleName, int type) throws BackingStoreException {
		preferences.putInt(moduleName + ".installationType", type);
		preferences.flush();
	}

	public String getTrialVersion(String moduleName) {
		return preferences.get(moduleName + ".trialVersion", null);
	}

	public void setTrialVersion(String moduleName, String version) throws BackingStoreException {
		preferences.put(moduleName + ".trialVersion", version);
		preferences.flush();
	}

	public String getVersionForProLicense(String moduleName) {
		return preferences.get(moduleName + ".proVersion", null);
	}

	public void setVersionForProLicense(String moduleName, String version) throws BackingStoreException {
		preferences.put(moduleName + ".proVersion", version);
		preferences.flush();
	}

	public void clearLicenseActivationInfo(String moduleName) {
		preferences.remove(moduleName + ".installationType");
	}
}
