// Stand-in for the host desktop tool's theme: always the light theme.
package com.eviware.soapui.ui.common;

public class ThemeUtils {
	public static boolean isLightTheme() {
		return true;
	}
}
