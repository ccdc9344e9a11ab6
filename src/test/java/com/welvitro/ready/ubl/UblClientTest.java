/*
 * Runs the UBL licence client, which LicenseBootstrap's licence service hands out while the UBL
 * switch in LicenseManagerServiceFactory is on, against the local licence server. The tests check
 * that the start-up check, login, licence acquisition and trial all fail. Class setup starts the
 * server and gets the licence service before turning the switch on; class teardown turns it off so
 * other test classes get the SLM client again. The last test answers UDP discovery on loopback.
 */
package com.welvitro.ready.ubl;

import com.welvitro.ready.LicenseServerSupport;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.action.StartTrialAction;
import com.welvitro.ready.license.util.CommandLineUtils;
import com.welvitro.ready.slm.DefaultSlmLicenseManager;
import com.welvitro.ready.slm.commands.CheckAndInstallLicensesCommand;
import com.welvitro.ready.ubl.discovery.UblServerBroadcastThread;
import com.welvitro.ready.ubl.exceptions.InvalidCredentialsException;
import com.welvitro.ready.ubl.exceptions.NoLicenseFoundException;
import com.welvitro.ready.ubl.services.DefaultLicenseTokenService;
import com.welvitro.ready.ubl.services.DefaultLoginService;
import com.welvitro.ready.ubl.tokens.AuthToken;
import com.welvitro.ready.ubl.tokens.FingerprintTokens;

import licenseserver.LicenseServerStandIn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class UblClientTest {
	private static LicenseServerStandIn server;

	@BeforeClass
	public static void switchOn() throws Exception {
		server = LicenseServerSupport.start();
		// The licence service is obtained before the switch is flipped; the returned value itself
		// is not used.
		LicenseBootstrap.getLicenseService();
		LicenseManagerServiceFactory.getInstance().setOptimizelyUblEnabled(true);
	}

	@AfterClass
	public static void switchOff() {
		LicenseManagerServiceFactory.getInstance().setOptimizelyUblEnabled(false);
	}

	/**
	 * Runs the start-up check with the given arguments, one empty input line and captured output,
	 * restoring console, exit on failure and arguments in finally, as the SLM client test does.
	 */
	private static String startUpCheck(String... args) {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		CommandLineUtils.setExitOnFailure(false);
		try {
			System.setIn(new ByteArrayInputStream("\n".getBytes()));
			System.setOut(new PrintStream(printed, true));
			LicenseBootstrap.setArguments(args);
			LicenseBootstrap.initializeSlmLicenseManagers(true);
			new CheckAndInstallLicensesCommand(null).run();
		} finally {
			System.setIn(in);
			System.setOut(out);
			CommandLineUtils.setExitOnFailure(true);
			LicenseBootstrap.setArguments(new String[0]);
		}
		return printed.toString();
	}

	@Test
	public void switchChoosesTheOlderClientAndItsStartUpCheckIsRefused() {
		// With the switch on, LoadUI is managed by DefaultUblLicenseManager.
		assertTrue(LicenseBootstrap.getLicenseService().getLicenseManager(LicensedModule.LoadUI) instanceof DefaultUblLicenseManager);
		// Clearing the request log lets the next assertion see only this check's requests.
		server.getRequests().clear();
		assertTrue(startUpCheck("-K", "access-key").contains("INVALID LICENSE"));
		// For an access key exactly one request, the token check, reaches the server; any extra
		// request fails the equality.
		assertEquals(List.of("PUT /account-api/v1/tokens/check"), server.getRequests());
		assertTrue(startUpCheck("-U", "user@example.com", "-V", "secret").contains("INVALID LICENSE"));
		assertFalse(LicenseBootstrap.getLicenseService().hasValidLicense());

		// Turning the switch off makes the service return DefaultSlmLicenseManager for the same
		// module; it is turned on again so the remaining tests keep using UBL.
		LicenseManagerServiceFactory.getInstance().setOptimizelyUblEnabled(false);
		assertTrue(LicenseBootstrap.getLicenseService().getLicenseManager(LicensedModule.LoadUI) instanceof DefaultSlmLicenseManager);
		LicenseManagerServiceFactory.getInstance().setOptimizelyUblEnabled(true);
	}

	@Test
	public void loginAndAcquireAreRefused() throws Exception {
		try {
			new DefaultLoginService().login("user@example.com", "wrong");
			fail("login accepted");
		} catch (InvalidCredentialsException expected) {
		}
		try {
			// The token is built from JSON holding its value and type, and fresh fingerprint
			// tokens go with it.
			new DefaultLicenseTokenService().acquire(UblProduct.LoadUI.getId(), new AuthToken("{\"token\":\"a\",\"type\":\"APP\"}"),
					FingerprintTokens.create());
			fail("licence acquired");
		} catch (NoLicenseFoundException expected) {
		}
	}

	@Test
	public void trialIsRefused() {
		// The trial action reports refusal without throwing, so the test checks that the LoadUI
		// licence remains invalid afterwards.
		new StartTrialAction().perform(null, new StartTrialAction.Parameters(Collections.singletonList(LicensedModule.LoadUI), null, null));
		assertFalse(LicenseBootstrap.getLicenseService().getLicenseManager(LicensedModule.LoadUI).isLicenseValid());
	}

	@Test
	public void broadcastDiscoveryOnLoopbackReplacesEndpoints() throws Exception {
		try (DatagramSocket responder = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// UBL discovery reads these plain property names rather than SlmConsts constants.
			System.setProperty("licenseDiscoveryAddress", "127.0.0.1");
			System.setProperty("licenseDiscoveryBroadcastPort", String.valueOf(responder.getLocalPort()));
			Thread answer = new Thread(() -> {
				try {
					DatagramPacket request = new DatagramPacket(new byte[64], 64);
					responder.receive(request);
					byte[] data = "reveal-ubl-server http://localhost:9/api http://localhost:9/portal".getBytes();
					responder.send(new DatagramPacket(data, data.length, request.getSocketAddress()));
				} catch (Exception ignored) {
				}
			});
			answer.start();
			UblServerBroadcastThread discovery = new UblServerBroadcastThread();
			// run is called directly, so discovery finishes before the check; only the API
			// endpoint is compared here.
			discovery.run();
			assertEquals("http://127.0.0.1:9/api", discovery.getApiEndpoint());
		} finally {
			// Clearing the properties returns discovery to its default settings for other tests.
			System.clearProperty("licenseDiscoveryAddress");
			System.clearProperty("licenseDiscoveryBroadcastPort");
		}
	}
}
