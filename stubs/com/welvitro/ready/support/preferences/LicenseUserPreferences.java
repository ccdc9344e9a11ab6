// Stand-in for the host desktop tool's licensing preferences, kept in Java user preferences.
package com.welvitro.ready.support.preferences;

import com.eviware.soapui.support.preferences.UserPreferences;

import java.util.prefs.BackingStoreException;

public class LicenseUserPreferences extends UserPreferences {
	private static final int NOT_INSTALLED = -1;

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

	public void registerPendingOfflineActivation(String licenseId) throws BackingStoreException {
		preferences.putBoolean("pendingOfflineActivation." + licenseId, true);
		preferences.flush();
	}

	public void unregisterPendingOfflineActivation(String licenseId) throws BackingStoreException {
		preferences.remove("pendingOfflineActivation." + licenseId);
		preferences.flush();
	}

	public byte[] getSlmData() {
		return preferences.getByteArray("slmData", null);
	}

	public void setSmlData(byte[] data) throws BackingStoreException {
		preferences.putByteArray("slmData", data);
		preferences.flush();
	}

	public void removeSmlData() {
		preferences.remove("slmData");
	}

	public void clearLicenseActivationInfo(String moduleName) {
		preferences.remove(moduleName + ".installationType");
	}
}
