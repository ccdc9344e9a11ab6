// Stand-in for the host desktop tool's definition helpers.
package com.welvitro.swagger;

public class SwaggerUtils {
	public static boolean isOAS3Definition(String version) {
		return version != null && version.startsWith("3.");
	}
}
