// Stand-in for the host desktop tool's analytics action names.
package com.eviware.soapui.analytics;

public enum ReadyApiActions {
	INSTALL_SLM_LICENSE,
	LICENSE_EXPIRED,
	DEACTIVATE_LICENSE,
	OPEN_EMAIL_CLIENT,
	BUY_LICENSE_ACTION,
	SHOW_LICENSE_MANAGER;

	public String getActionName() {
		return name();
	}
}
