// Stand-in for the host desktop tool's test monitor: no tests run in this program.
package com.eviware.soapui.monitor;

public class TestMonitor {
	public boolean hasRunningProcessTools() {
		return false;
	}

	public boolean hasRunningCmdLineRunners() {
		return false;
	}
}
