// Stand-in for the host desktop tool's string helpers: line breaks and tabs escaped for logs.
package com.welvitro.ready.util;

public class CoreStringUtils {
	public static String escapeString(String text) {
		return text == null ? null : text.replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t");
	}
}
