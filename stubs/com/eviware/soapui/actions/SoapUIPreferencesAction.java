// Stand-in for the host desktop tool's preferences action: the proxy page is the licence proxy dialog.
package com.eviware.soapui.actions;

import java.util.ArrayList;
import java.util.List;

public class SoapUIPreferencesAction {
	public static final String PROXY_SETTINGS = "Proxy Settings";
	private static final SoapUIPreferencesAction INSTANCE = new SoapUIPreferencesAction();
	private final List<String> shownPages = new ArrayList<>();

	public static SoapUIPreferencesAction getInstance() {
		return INSTANCE;
	}

	public void show(String page) {
		shownPages.add(page);
	}

	public List<String> getShownPages() {
		return shownPages;
	}
}
