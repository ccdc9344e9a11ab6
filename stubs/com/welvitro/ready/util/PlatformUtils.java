// Stand-in for the host desktop tool's platform helpers: opening a browser only records the address.
package com.welvitro.ready.util;

import java.net.URI;

public class PlatformUtils {
	public static void openDefaultBrowser(URI uri) {
		ReadyTools.openURL(uri.toString());
	}
}
