// Stand-in for the host desktop tool's core: holds the settings.
package com.eviware.soapui;

import com.eviware.soapui.model.settings.Settings;

public class SoapUICore {
	private final Settings settings = new Settings();

	public Settings getSettings() {
		return settings;
	}

	public String saveSettings() {
		return null;
	}
}
