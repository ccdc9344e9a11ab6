// Stand-in for the host desktop tool's HTTP helpers.
package com.eviware.soapui.impl.support;

public class HttpUtils {
	public static String prepareLink(String text, String url) {
		return "<a href=\"" + url + "\">" + text + "</a>";
	}

	public static String urlEncodeWithUtf8(String value) {
		return java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8);
	}
}
