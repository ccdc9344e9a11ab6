// Stand-in for the host desktop tool's Swing helpers: exit ends the JVM with the status given.
package com.eviware.soapui.support.swing;

public class SwingUtils {
	public static void exit(int status) {
		System.exit(status);
	}
}
