// Stand-in for the host desktop tool's browser opener: it only records the address asked for.
package com.welvitro.ready.util;

import java.util.ArrayList;
import java.util.List;

public class ReadyTools {
	private static final List<String> openedUrls = new ArrayList<>();

	public static synchronized void openURL(String url) {
		openedUrls.add(url);
	}

	public static synchronized List<String> getOpenedUrls() {
		return new ArrayList<>(openedUrls);
	}
}
