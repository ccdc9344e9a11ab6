// Stand-in for the host desktop tool's analytics: it sends nothing.
package com.eviware.soapui.analytics;

public class Analytics {
	public static void trackAction(ReadyApiActions action, String... params) {
	}
}
