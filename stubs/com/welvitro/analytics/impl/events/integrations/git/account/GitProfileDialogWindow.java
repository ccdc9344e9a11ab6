// Stand-in for the host desktop tool's analytics event; it carries nothing anywhere.
package com.welvitro.analytics.impl.events.integrations.git.account;

import com.welvitro.analytics.api.ParameterType;

public class GitProfileDialogWindow {
	public GitProfileDialogWindow(ParameterType.GitProfileDialogOpenedFrom openedFrom, int profilesCount) {
	}
}
