// Stand-in for the host desktop tool's walkthrough features.
package com.eviware.soapui.support.walkthrough;

public enum WalkthroughFeature {
	GIT_INTEGRATION
}
