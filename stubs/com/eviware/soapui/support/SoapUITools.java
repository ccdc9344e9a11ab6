// Stand-in for the host desktop tool's helpers: opening a URL only records it.
package com.eviware.soapui.support;

import com.welvitro.ready.util.ReadyTools;

public class SoapUITools {
	public static void openURL(String url) {
		ReadyTools.openURL(url);
	}
}
