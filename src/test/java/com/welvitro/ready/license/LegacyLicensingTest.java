/*
 * Checks that the older licensing paths refuse. Renewal reports that none is available, and a
 * licence file fails to install and leaves nothing valid or present. Floating checkout over HTTPS
 * or RMI fails against a loopback address on port 1. A wrapper service from Guice changes module
 * on event-bus messages. Command-line mode is set once before any test.
 */
package com.welvitro.ready.license;

import com.eviware.soapui.support.UISupport;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Names;
import com.jp.protection.pub.pro.lserver.LicensingServiceProviderFactory;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.action.CheckForRenewalAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;
import com.welvitro.ready.license.events.LicenseUpdateWrapperServiceMessage;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.protection.floating.ReadyHttpsLicensingServiceProvider;
import com.welvitro.ready.license.protection.floating.ReadyRmiLicensingServiceProvider;
import com.welvitro.ready.license.support.LicenseManagerServiceWrapper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class LegacyLicensingTest {
	@org.junit.BeforeClass
	public static void commandLineMode() {
		com.welvitro.ready.core.RuntimeEnvironment.setCommandLine(true);
	}


	@Test
	public void renewalIsRefusedAndUserIsTold() {
		// No UI parent is passed; the result is read back through UISupport's last message.
		new CheckForRenewalAction().perform(null, new BasicModuleLicenseInfo(LicensedModule.LoadUI));
		assertEquals("No license renewal available.", UISupport.getLastMessage());
	}

	@Test
	public void licenseFileNeverValidates() throws Exception {
		LicenseManagerService service = LicenseManagerServiceFactory.getInstance().getRawLicenseManagerServiceForModule(LicensedModule.LoadUI);
		// A temporary key file holding a short plain text.
		File licenseFile = Files.createTempFile("license", ".key").toFile();
		Files.write(licenseFile.toPath(), "licence".getBytes());
		try {
			service.installLicenseInHeadlessMode(licenseFile.getPath());
			fail("a licence file was accepted");
		} catch (InvalidLicenseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("could not be verified"));
		}
		// After the refused install the service reports neither a valid nor a present licence.
		assertFalse(service.isLicenseValid());
		assertFalse(service.isLicensePresent());
	}

	@Test
	public void floatingCheckoutThroughHttpsAndRmiProvidersIsRefused() throws Exception {
		LicenseManagerService https = LicenseManagerServiceFactory.getInstance().getRawLicenseManagerServiceForModule(LicensedModule.ServiceV);
		// The address is posted for ServiceV; its https scheme is expected to select the HTTPS
		// provider, and the rmi address below selects the RMI one.
		EventBus.getEventBus().post(new LicenseServerAddressMessage("https://127.0.0.1:1/", LicensedModule.ServiceV.name()));
		assertRefused(https, "refused the license");
		assertTrue(LicensingServiceProviderFactory.getInstance().getProvider("ServiceV") instanceof ReadyHttpsLicensingServiceProvider);

		LicenseManagerService rmi = LicenseManagerServiceFactory.getInstance().getRawLicenseManagerServiceForModule(LicensedModule.TestEngine);
		EventBus.getEventBus().post(new LicenseServerAddressMessage("rmi://127.0.0.1:1", LicensedModule.TestEngine.name()));
		assertRefused(rmi, "refused the connection");
		assertTrue(LicensingServiceProviderFactory.getInstance().getProvider("TestEngine") instanceof ReadyRmiLicensingServiceProvider);
		// A refused checkout leaves the service without a floating licence.
		assertFalse(rmi.isFloatingLicense());
	}

	/**
	 * Fails the test if the checkout returns; the caught message must contain the expected text
	 * and is shown when it does not.
	 */
	private static void assertRefused(LicenseManagerService service, String expected) throws Exception {
		try {
			service.installFloatingLicense();
			fail("a floating licence was checked out");
		} catch (InvalidLicenseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(expected));
		}
	}

	@Test
	public void wrapperFallsBackToBundleServiceAndSwitchesOnMessages() throws Exception {
		LicenseManagerServiceFactory factory = LicenseManagerServiceFactory.getInstance();
		// The factory singleton is bound into the injector, so the wrapper and the test share one
		// factory.
		Injector injector = Guice.createInjector(new LicenseCombinedModule(LicensedModule.SoapUING), new AbstractModule() {
			@Override
			protected void configure() {
				bind(LicenseManagerServiceFactory.class).toInstance(factory);
			}
		});
		LicenseManagerService service = injector.getInstance(Key.get(LicenseManagerService.class, Names.named("SoapUING")));
		assertTrue(service instanceof LicenseManagerServiceWrapper);
		// Identity check: the factory hands out the same wrapper the injector built.
		assertTrue(factory.getLicenseManagerServiceForModule(LicensedModule.SoapUING) == service);

		// the current service has no floating server; the bundle fallback has one, which refuses
		EventBus.getEventBus().post(new LicenseServerAddressMessage("https://127.0.0.1:1/", LicensedModule.ReadyAPIBundle.name()));
		// The refusal names ReadyAPIBundle, so the request went through the bundle fallback.
		assertRefused(service, "refused the license for ReadyAPIBundle");

		// The update message moves the wrapper to the bundle; a lost-licence message for the
		// bundle moves both its origin and licensed module back to SoapUING.
		EventBus.getEventBus().post(new LicenseUpdateWrapperServiceMessage(LicensedModule.ReadyAPIBundle.name()));
		assertEquals(LicensedModule.ReadyAPIBundle, service.getOriginLicensedModule());
		EventBus.getEventBus().post(new LicenseLostMessage(LicensedModule.ReadyAPIBundle.name(), LicenseLostMessage.Reason.LICENSE_EXPIRED));
		assertEquals(LicensedModule.SoapUING, service.getOriginLicensedModule());
		assertEquals(LicensedModule.SoapUING, service.getLicensedModule());
	}
}
