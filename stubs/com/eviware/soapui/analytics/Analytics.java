// Stand-in for the host desktop tool's analytics: it sends nothing and keeps the actions tracked.
package com.eviware.soapui.analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Analytics {
	private static final List<String> TRACKED = new ArrayList<>();

	public static synchronized void trackAction(ReadyApiActions action, String... params) {
		TRACKED.add(action + (params.length == 0 ? "" : " " + Arrays.toString(params)));
	}

	public static synchronized List<String> getTrackedActions() {
		return new ArrayList<>(TRACKED);
	}
}
