// Stand-in for the host desktop tool's run mode: command-line mode is set at start; headless JVMs
// have no graphical environment.
package com.welvitro.ready.core;

import java.awt.GraphicsEnvironment;

public class RuntimeEnvironment {
	private static boolean commandLine;

	public static void setCommandLine(boolean commandLine) {
		RuntimeEnvironment.commandLine = commandLine;
	}

	public static boolean isCommandLine() {
		return commandLine;
	}

	public static boolean isHeadless() {
		return GraphicsEnvironment.isHeadless();
	}

	public static boolean usingGraphicalEnvironment() {
		return !commandLine && !isHeadless();
	}
}
