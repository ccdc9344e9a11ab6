// Stand-in for the host desktop tool's analytics manager: it sends nothing.
package com.welvitro.analytics;

public class Analytics {
	private static final Analytics MANAGER = new Analytics();

	public static Analytics getAnalyticsManager() {
		return MANAGER;
	}

	public void trackEvent(Object event) {
	}
}
