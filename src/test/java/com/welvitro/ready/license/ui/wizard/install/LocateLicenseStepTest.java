/*
 * Checks LocateLicenseStep.commit against the local licence server, which does not identify itself
 * as a licence server. Committing with the SERVER source and that server's URL must be refused and
 * leave the previously stored server URL as it was. Committing with NO_LICENSE is accepted and
 * stored in the user preferences. The step and its data are built on the event thread and carried
 * out through single-element arrays, since locals captured by a lambda must be effectively final.
 */
package com.welvitro.ready.license.ui.wizard.install;

import com.welvitro.ready.LicenseServerSupport;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.wizard.sdk.DefaultWizardView;

import licenseserver.LicenseServerStandIn;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LocateLicenseStepTest {
	private static LicenseServerStandIn server;

	@BeforeClass
	public static void graphicalMode() throws Exception {
		server = LicenseServerSupport.start();
		RuntimeEnvironment.setCommandLine(false);
	}

	@AfterClass
	public static void commandLineAgain() {
		RuntimeEnvironment.setCommandLine(true);
	}

	@Test
	public void serverThatIsNoLicenceServerIsRefusedAndNoLicenceIsStored() throws Exception {
		InstallLicenseWizardData[] data = new InstallLicenseWizardData[1];
		LocateLicenseStep[] step = new LocateLicenseStep[1];
		SwingUtilities.invokeAndWait(() -> {
			DefaultWizardView view = new DefaultWizardView(() -> { }, () -> { }, () -> { }, () -> { });
			data[0] = new InstallLicenseWizardData(new LicenseFacade(new LicenseStateManager()), LicensedModule.LoadUI, view);
			step[0] = new LocateLicenseStep(data[0]);
		});
		// Seeds a previous value so the test can tell whether the refused commit overwrote it.
		data[0].userPreferences.setFloatingLicenseServerUrl("https://previous.example");

		data[0].licenseSource = LicenseSource.SERVER;
		data[0].floatingLicenseServerUrl = server.getUrl();
		// commit returns false to refuse the server; the logged request to /actuator/info shows
		// the server was probed before the refusal.
		assertFalse(step[0].commit(LocateLicenseStep.STEP_ID));
		assertTrue(server.getRequests().contains("GET /actuator/info"));
		assertEquals("https://previous.example", data[0].userPreferences.getFloatingLicenseServerUrl());

		data[0].licenseSource = LicenseSource.NO_LICENSE;
		// With NO_LICENSE no server is contacted, and the enum's name is what ends up in the
		// preferences.
		assertTrue(step[0].commit(LocateLicenseStep.STEP_ID));
		assertEquals(LicenseSource.NO_LICENSE.name(), data[0].userPreferences.getLicenseSource());
	}
}
