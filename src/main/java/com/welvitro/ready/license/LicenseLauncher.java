package com.welvitro.ready.license;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.SwingUtils;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.ui.action.LicenseManagerAction;
import com.welvitro.ready.slm.tools.SlmCommandProcessor;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts licensing as the host does at start-up: builds the injector, signs in on the command line,
 * boots the online licence managers and runs the start-up licence check, after which a command-line
 * run ends (a run without a valid licence ends earlier, as the check says). With a display, a main
 * window stands for the host's and the licence UI opens when no licence is valid.
 */
public class LicenseLauncher {

	public static void main(String[] args) throws Exception {
		// No display means a command-line run.
		RuntimeEnvironment.setCommandLine(GraphicsEnvironment.isHeadless());
		// The access options are taken before anything else runs that may read them.
		LicenseBootstrap.setArguments(args);
		Injector injector = Guice.createInjector(new LicenseModule());
		LicenseManagerAction licenseManagerAction = injector.getInstance(LicenseManagerAction.class);
		if (!RuntimeEnvironment.isCommandLine()) {
			// invokeAndWait makes the main frame exist before the licence managers start.
			SwingUtilities.invokeAndWait(() -> {
				JFrame mainFrame = new JFrame(LicenseBootstrap.getLicenseService().getProductInfo().getName());
				mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				UISupport.setMainFrame(mainFrame);
			});
		}
		LicenseBootstrap.initializeSlmLicenseManagers(RuntimeEnvironment.isCommandLine());

		SlmCommandProcessor commandProcessor = LicenseBootstrap.getSlmToolsFactory().getCommandProcessor();
		// Once the check has run, the licence UI opens if no module holds a valid licence.
		commandProcessor.scheduleLicenseCheckAndInstall(() -> {
			if (!LicenseBootstrap.getLicenseService().hasValidLicense()) {
				licenseManagerAction.perform(null, null);
			}
		});
		if (RuntimeEnvironment.isCommandLine()) {
			// Queued commands are polled every 100 ms; the run then ends with code 0 whatever the
			// outcome.
			while (commandProcessor.getAwaitingCommandsCount() > 0) {
				Thread.sleep(100);
			}
			SwingUtils.exit(0);
		}
	}
}
