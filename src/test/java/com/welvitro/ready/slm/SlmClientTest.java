/*
 * Runs the SLM licence client against the local licence server started in class setup and checks
 * that each path ends in refusal. These paths are the start-up check for each kind of command-line
 * access, login, the stored-token check, licence acquisition, trials and the status query. Where
 * it matters, a test also checks the server's request log for the request the client should have
 * sent. The last test answers UDP discovery on loopback and checks the endpoints the client
 * reports.
 */
package com.welvitro.ready.slm;

import com.welvitro.ready.LicenseServerSupport;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.CommandLineUtils;
import com.welvitro.ready.license.util.SlmOnPremServerDetector;
import com.welvitro.ready.slm.commands.CheckAndInstallLicensesCommand;
import com.welvitro.ready.slm.discovery.SlmServerBroadcastThread;
import com.welvitro.ready.slm.services.DefaultLicenseTokenService;
import com.welvitro.ready.slm.services.DefaultLoginService;
import com.welvitro.ready.slm.services.DefaultTrialLicenseService;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.slm.tokens.auth.AuthTokenType;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;
import com.welvitro.ready.slm.tokens.license.DefaultLicenseTokenDispatcher;
import com.welvitro.ready.slm.tokens.license.LicenseStatusInformation;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidCredentialsException;
import com.welvitro.ready.ubl.exceptions.LicenseActivationFailedException;
import com.welvitro.ready.ubl.exceptions.NoLicenseFoundException;
import com.welvitro.ready.ubl.exceptions.UnknownProductException;
import com.welvitro.ready.ubl.tokens.IdleCounter;

import licenseserver.LicenseServerStandIn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SlmClientTest {
	private static LicenseServerStandIn server;
	/**
	 * One APP token shared by every test; the server never accepts it.
	 */
	private static final AuthToken TOKEN = AuthToken.createToken("token", AuthTokenType.APP);

	@BeforeClass
	public static void startServer() throws Exception {
		server = LicenseServerSupport.start();
	}

	/**
	 * Runs the start-up licence check as a command-line launch would: args go to LicenseBootstrap,
	 * standard input supplies one empty line for any prompt, and everything printed is captured
	 * and returned. The finally block restores the console, exit on failure and empty arguments
	 * even when the check throws, so later tests start clean.
	 */
	private static String startUpCheck(String... args) {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		CommandLineUtils.setExitOnFailure(false);
		try {
			// A single empty line answers a prompt like pressing Enter, so the check cannot wait
			// on input.
			System.setIn(new ByteArrayInputStream("\n".getBytes()));
			System.setOut(new PrintStream(printed, true));
			LicenseBootstrap.setArguments(args);
			// The SLM managers are initialised after the arguments are set so the command below
			// sees them.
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
	public void startUpCheckRefusesEveryCommandLineAccess() {
		// An access key given with -K is checked with a PUT to the tokens check endpoint.
		String k = startUpCheck("-K", "access-key");
		assertTrue(k, k.contains("INVALID LICENSE"));
		assertTrue(server.getRequests().toString(), server.getRequests().contains("PUT /account-api/v1/tokens/check"));

		// A user name and password given with -U and -V are sent as a POST to the tokens endpoint.
		assertTrue(startUpCheck("-U", "user@example.com", "-V", "secret").contains("INVALID LICENSE"));
		assertTrue(server.getRequests().contains("POST /account-api/v1/tokens"));

		// A client id and secret given with -ci and -cs request an OAuth2 token.
		assertTrue(startUpCheck("-ci", "client", "-cs", "secret").contains("INVALID LICENSE"));
		assertTrue(server.getRequests().contains("POST /oauth2/token"));
		// After all three refusals no module holds a valid licence.
		assertFalse(LicenseBootstrap.getLicenseService().hasValidLicense());
	}

	@Test
	public void loginAndStoredTokenAreRefused() throws Exception {
		try {
			new DefaultLoginService().login("user@example.com", "wrong");
			fail("login accepted");
		} catch (InvalidCredentialsException expected) {
		}
		try {
			new DefaultLoginService().check(TOKEN);
			fail("token accepted");
		} catch (InvalidAuthTokenException expected) {
		}
	}

	@Test(expected = NoLicenseFoundException.class)
	public void acquiringALicenseIsRefused() throws Exception {
		// Acquiring a token for LoadUI with the shared token must throw NoLicenseFoundException,
		// which the annotation expects.
		new DefaultLicenseTokenDispatcher(LicensedModule.LoadUI, new FingerprintTokenDispatcher(null), new IdleCounter(), null)
				.acquireToken(TOKEN);
	}

	@Test
	public void trialIsRefused() throws Exception {
		try {
			// A download-key trial fails with UnknownProductException, while activating a product
			// trial fails with LicenseActivationFailedException.
			new DefaultTrialLicenseService().startDownloadIdTrial("download-key", "3.0.0");
			fail("trial started");
		} catch (UnknownProductException expected) {
		}
		try {
			new DefaultTrialLicenseService().activateLicense(SlmProduct.LoadUI.getId(), "3.0.0", TOKEN);
			fail("trial licence activated");
		} catch (LicenseActivationFailedException expected) {
		}
	}

	@Test
	public void statusReportsNoLicenseAndServerIsNotOnPremises() throws Exception {
		// A refused status query still returns an object: the status is NO_LICENSES and the
		// product id maps back to SlmProduct.LoadUI.
		LicenseStatusInformation status = new DefaultLicenseTokenService().getLicenseStatusInformation(SlmProduct.LoadUI.getId(), TOKEN);
		assertEquals(LicenseStatusInformation.LicenseStatus.NO_LICENSES, status.getStatus());
		assertEquals(SlmProduct.LoadUI, status.getProduct());
		// isSlmServer probes /actuator/info, and this server's answer does not mark it as an
		// on-premises SLM server.
		assertFalse(SlmOnPremServerDetector.isSlmServer(server.getUrl()));
		assertTrue(server.getRequests().contains("GET /actuator/info"));
	}

	@Test
	public void broadcastDiscoveryOnLoopbackReplacesEndpoints() throws Exception {
		// Port 0 lets the system choose a free port; the two properties point discovery at
		// loopback and that port.
		try (DatagramSocket responder = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			System.setProperty(SlmConsts.SLM_SERVER_DISCOVERY_ADDRESS_PROPERTY, "127.0.0.1");
			System.setProperty(SlmConsts.SLM_SERVER_DISCOVERY_BROADCAST_PORT_PROPERTY, String.valueOf(responder.getLocalPort()));
			// Replies once, to the first datagram, with the reveal message listing the API and
			// portal endpoints. Errors are swallowed so that a missing reply shows up as failed
			// assertions below.
			Thread answer = new Thread(() -> {
				try {
					DatagramPacket request = new DatagramPacket(new byte[64], 64);
					responder.receive(request);
					byte[] data = "reveal-slm-server http://localhost:9/api http://localhost:9/portal".getBytes();
					responder.send(new DatagramPacket(data, data.length, request.getSocketAddress()));
				} catch (Exception ignored) {
				}
			});
			answer.start();
			SlmServerBroadcastThread discovery = new SlmServerBroadcastThread();
			// run is called directly on the test thread rather than started, so discovery has
			// finished before the assertions.
			discovery.run();
			assertEquals("http://127.0.0.1:9/api", discovery.getApiEndpoint());
			assertEquals("http://127.0.0.1:9/portal", discovery.getPortalEndpoint());
		} finally {
			// Clearing the properties returns discovery to its default settings for other tests.
			System.clearProperty(SlmConsts.SLM_SERVER_DISCOVERY_ADDRESS_PROPERTY);
			System.clearProperty(SlmConsts.SLM_SERVER_DISCOVERY_BROADCAST_PORT_PROPERTY);
		}
	}
}
