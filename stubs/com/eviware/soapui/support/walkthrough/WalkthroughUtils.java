// Stand-in for the host desktop tool's walkthrough helper.
package com.eviware.soapui.support.walkthrough;

import java.awt.Dialog;
import java.awt.Window;
import java.util.Arrays;

public class WalkthroughUtils {
	public static boolean noOpenModalDialogs() {
		return Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof Dialog && w.isVisible() && ((Dialog) w).isModal());
	}
}
