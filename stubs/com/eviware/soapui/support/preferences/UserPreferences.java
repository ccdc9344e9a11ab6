// Stand-in for the host desktop tool's user preferences, kept in Java user preferences.
package com.eviware.soapui.support.preferences;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Keeps values in a Java user preferences node; only setShowProReminderOnStartup flushes them to
 * the backing store.
 */
public class UserPreferences {
	protected final Preferences preferences = Preferences.userRoot().node("com/welvitro/ready/license");

	public String getLicenseSource() {
		return preferences.get("licenseSource", "DEFAULT");
	}

	public void setLicenseSource(String licenseSource) {
		preferences.put("licenseSource", licenseSource);
	}

	public String getFloatingLicenseServerUrl() {
		return preferences.get("floatingLicenseServerUrl", "");
	}

	public void setFloatingLicenseServerUrl(String url) {
		preferences.put("floatingLicenseServerUrl", url == null ? "" : url);
	}

	public void setShowProReminderOnStartup(String moduleName, boolean show) throws BackingStoreException {
		preferences.putBoolean(moduleName + ".showProReminder", show);
		preferences.flush();
	}
}
