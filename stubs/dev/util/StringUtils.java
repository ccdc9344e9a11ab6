// Stand-in for the third-party protection library's string helpers.
package dev.util;

public class StringUtils {
	public static boolean noValue(String s) {
		return s == null || s.trim().isEmpty();
	}
}
