// Stand-in for the host desktop tool's application environment.
package com.welvitro.ready.core;

import com.eviware.soapui.SoapUICore;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.monitor.TestMonitor;

public class ApplicationEnvironment {
	private static final SoapUICore CORE = new SoapUICore();
	private static final TestMonitor TEST_MONITOR = new TestMonitor();
	private static final Workspace WORKSPACE = new WorkspaceImpl();

	public static Workspace getWorkspace() {
		return WORKSPACE;
	}

	public static TestMonitor getTestMonitor() {
		return TEST_MONITOR;
	}

	public static SoapUICore getSoapUICore() {
		return CORE;
	}

	public static Settings getSettings() {
		return CORE.getSettings();
	}

	/**
	 * The host runs as a system service when started with -Dready.runningAsService=true.
	 */
	public static boolean isRunningAsService() {
		return Boolean.getBoolean("ready.runningAsService");
	}
}
