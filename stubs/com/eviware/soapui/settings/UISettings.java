// Stand-in for the host desktop tool's UI setting keys.
package com.eviware.soapui.settings;

public interface UISettings {
	String DISABLE_ANALYTICS = UISettings.class.getSimpleName() + "@disableAnalytics";
	String SHOW_GIT_INTEGRATION_HINT = UISettings.class.getSimpleName() + "@showGitIntegrationHint";
}
