// Stand-in for the host desktop tool's analytics event; it carries nothing anywhere.
package com.welvitro.analytics.impl.events.integrations.git.account;

public class EditAccount {
	public EditAccount() {
	}
}
