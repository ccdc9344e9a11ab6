// Stand-in for the host desktop tool's string helpers (called members only).
package com.eviware.soapui.support;

/**
 * Null-safe string helpers; isNullOrEmpty and isBlank treat whitespace-only text as empty, so
 * defaultIfEmpty("  ", "x") gives "x".
 */
public class StringUtils {
	public static final String NEWLINE = System.lineSeparator();

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static String defaultIfEmpty(String s, String defaultValue) {
		return isNullOrEmpty(s) ? defaultValue : s;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	public static String emptyIfNull(String s) {
		return s == null ? "" : s;
	}

	public static boolean containsIgnoreCase(String s, String part) {
		return s != null && part != null && s.toLowerCase(java.util.Locale.ROOT).contains(part.toLowerCase(java.util.Locale.ROOT));
	}

	public static boolean hasContent(String s) {
		return !isNullOrEmpty(s);
	}

	public static boolean sameString(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean sameText(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static String removeSingleAndDoubleQuotes(String s) {
		return s == null ? null : s.replace("\"", "").replace("'", "");
	}

	public static String maybePlural(String word, int count) {
		return count == 1 ? word : word + "s";
	}

	public static String truncate(String s, int length) {
		return s == null || s.length() <= length ? s : s.substring(0, length);
	}
}
