/*
 * Drives licence dialogs in graphical mode. Class setup starts the licence server and then turns
 * command-line mode off, and class teardown turns it back on. One test runs the offline key
 * request in the background, reads the request from the dialog's first text area and enters a key
 * that does not verify. The other fills the proxy panel's fields and checks that the proxy handler
 * applies them.
 */
package com.welvitro.ready.license.ui;

import com.welvitro.ready.LicenseServerSupport;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;
import com.welvitro.ready.license.ui.views.ProxyInformation;
import com.welvitro.ready.license.ui.views.ProxyInformationPanel;
import com.welvitro.ready.slm.services.DefaultLicenseKeyService;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;

import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.welvitro.ready.SwingSupport.click;
import static com.welvitro.ready.SwingSupport.find;
import static com.welvitro.ready.SwingSupport.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class LicenseDialogsUiTest {

	@BeforeClass
	public static void graphicalMode() throws Exception {
		// The order matters: start() turns command-line mode on, so turning it off must come
		// after.
		LicenseServerSupport.start();
		RuntimeEnvironment.setCommandLine(false);
	}

	@AfterClass
	public static void commandLineAgain() {
		RuntimeEnvironment.setCommandLine(true);
	}

	@Test
	public void offlineKeyDialogShowsMachineAndProductsAndRefusesAKeyThatDoesNotVerify() throws Exception {
		FingerprintTokenDispatcher fingerprint = new FingerprintTokenDispatcher(null);
		// The key request runs off the test thread, so the test can find and fill the dialog while
		// the request waits; checked exceptions are wrapped.
		CompletableFuture<Boolean> installed = CompletableFuture.supplyAsync(() -> {
			try {
				return new DefaultLicenseKeyService(fingerprint).acquireLicenseKey();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Any showing dialog of this type is accepted.
		InstallLicenseKeyDialog dialog = waitForWindow(InstallLicenseKeyDialog.class, d -> true);
		List<JTextArea> areas = find(dialog, JTextArea.class);
		// The first text area holds the request Base64-encoded; it must contain the machine's
		// fingerprint UUID and the product id list.
		String request = new String(Base64.getDecoder().decode(areas.get(0).getText()));
		assertTrue(request, request.contains(fingerprint.getToken().getUuid()));
		assertTrue(request, request.contains("\"productIds\":[3,4,5,0]"));

		SwingUtilities.invokeAndWait(() -> areas.get(1).setText("not-a-license-key"));
		click(dialog, "Ok");
		try {
			// Waits up to 10 seconds; the ExecutionException wraps the RuntimeException from the
			// task, which wraps the real error, hence getCause twice.
			installed.get(10, TimeUnit.SECONDS);
			fail("the key was installed");
		} catch (ExecutionException e) {
			assertTrue(String.valueOf(e.getCause().getCause()), e.getCause().getCause() instanceof InvalidLicenseTokenException);
		}
	}

	@Test
	public void proxySettingsEnteredReachTheProxyHandler() throws Exception {
		ProxyInformation information = new ProxyInformation();
		// A one-element array lets the lambda on the event thread hand the panel back to the test
		// thread.
		ProxyInformationPanel[] panel = new ProxyInformationPanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new ProxyInformationPanel(information));
		List<JTextField> fields = find(panel[0], JTextField.class);
		SwingUtilities.invokeAndWait(() -> {
			// The first field is the host and the second the port.
			fields.get(0).setText("127.0.0.1");
			fields.get(1).setText("3128");
		});
		ProtectionProxyHandler.getInstance().setUpProxy(information);
		try {
			assertEquals("127.0.0.1", System.getProperty("http.proxyHost"));
			assertEquals("3128", System.getProperty("http.proxyPort"));
		} finally {
			// restore runs in finally, so the system properties go back even when an assertion
			// fails.
			ProtectionProxyHandler.getInstance().restore();
		}
	}
}
