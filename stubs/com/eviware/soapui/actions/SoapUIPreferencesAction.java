// Stand-in for the host desktop tool's preferences action: the proxy page is the licence proxy dialog.
package com.eviware.soapui.actions;

import com.welvitro.ready.license.ui.ProxySettingsDialog;

import java.awt.Dialog;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public class SoapUIPreferencesAction {
	public static final String PROXY_SETTINGS = "Proxy Settings";
	private static final SoapUIPreferencesAction INSTANCE = new SoapUIPreferencesAction();
	private final List<String> shownPages = new ArrayList<>();

	public static SoapUIPreferencesAction getInstance() {
		return INSTANCE;
	}

	/**
	 * Records the page name, where SoapUI opens its preferences dialog on that page.
	 */
	public void show(String page) {
		shownPages.add(page);
		if (PROXY_SETTINGS.equals(page)) {
			Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
			new ProxySettingsDialog(active instanceof Dialog ? (Dialog) active : null).showModal();
		}
	}

	public List<String> getShownPages() {
		return shownPages;
	}
}
