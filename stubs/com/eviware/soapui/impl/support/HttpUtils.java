// Stand-in for the host desktop tool's HTTP helpers.
package com.eviware.soapui.impl.support;

public class HttpUtils {
	public static String prepareLink(String text, String url) {
		return "<a href=\"" + url + "\">" + text + "</a>";
	}
}
