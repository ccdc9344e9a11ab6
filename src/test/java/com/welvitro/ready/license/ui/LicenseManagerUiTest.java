/*
 * Drives the licence manager UI through its Swing windows and checks that closing it without a
 * licence ends the program with status 9. Class setup starts the local licence server, switches
 * RuntimeEnvironment to graphical mode and gets LicenseManagerAction from a Guice injector. It
 * also installs a SecurityManager whose checkExit records the status and throws, so System.exit
 * cannot halt the JVM running the tests. Class teardown removes the SecurityManager and restores
 * command-line mode. The two tests reach the manager dialog by different paths, then share
 * closeManagerAndExpectExit.
 */
package com.welvitro.ready.license.ui;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.LicenseServerSupport;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.LicenseModule;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.action.LicenseManagerAction;

import java.security.Permission;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.welvitro.ready.SwingSupport.click;
import static com.welvitro.ready.SwingSupport.texts;
import static com.welvitro.ready.SwingSupport.waitForWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LicenseManagerUiTest {
	/**
	 * -100 marks "no exit seen yet"; closeManagerAndExpectExit resets it before each close and
	 * polls until it changes.
	 */
	private static final AtomicInteger exitStatus = new AtomicInteger(-100);
	private static LicenseManagerAction action;

	@BeforeClass
	@SuppressWarnings("removal")
	public static void startUi() throws Exception {
		LicenseServerSupport.start();
		RuntimeEnvironment.setCommandLine(false);
		Injector injector = Guice.createInjector(new LicenseModule());
		action = injector.getInstance(LicenseManagerAction.class);
		// checkPermission is overridden with an empty body so every other permission check passes
		// and only exit is intercepted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus.set(status);
				// Throwing here stops System.exit from halting the test JVM, while exitStatus
				// keeps the requested code.
				throw new SecurityException("exit " + status);
			}
		});
	}

	@AfterClass
	@SuppressWarnings("removal")
	public static void commandLineAgain() {
		System.setSecurityManager(null);
		RuntimeEnvironment.setCommandLine(true);
	}

	private static void closeManagerAndExpectExit(LicenseManagerDialog dialog) throws Exception {
		exitStatus.set(-100);
		click(dialog, "Close");
		JDialog question = waitForWindow(JDialog.class, d -> "Save all your projects".equals(d.getTitle()));
		click(question, "No");
		// Polls at most 100 times every 50 ms, about 5 seconds, because the exit is triggered by
		// the dialog rather than on this thread.
		for (int i = 0; i < 100 && exitStatus.get() == -100; i++) {
			Thread.sleep(50);
		}
		assertEquals(9, exitStatus.get());
	}

	@Test
	public void lostLicencePromptsTheUserToOpenTheManager() throws Exception {
		// promptForLicense opens a modal dialog, so it is queued with invokeLater; invokeAndWait
		// would block the test until someone closed the prompt.
		SwingUtilities.invokeLater(() -> LicenseManagerAction.promptForLicense("LICENSE_EXPIRED"));
		JDialog prompt = waitForWindow(JDialog.class, d -> "No Valid License Found".equals(d.getTitle()));
		assertTrue(texts(prompt).stream().anyMatch(text -> text != null && text.contains("LICENSE_EXPIRED")));
		click(prompt, "Yes");
		// Answering Yes opens the manager, which is recognised by its "Install license..." text.
		closeManagerAndExpectExit(waitForWindow(LicenseManagerDialog.class, d -> texts(d).contains("Install license...")));
	}

	@Test
	public void managerOpensOnNoLicenseViewAndClosingWithoutLicenceEndsTheProgram() throws Exception {
		SwingUtilities.invokeLater(() -> action.perform(null, LicensedModule.LoadUI));
		LicenseManagerDialog dialog = waitForWindow(LicenseManagerDialog.class, d -> texts(d).contains("Install license..."));
		List<String> shown = texts(dialog);
		assertTrue(shown.toString(), shown.contains("BUY PRO"));
		assertTrue(shown.toString(), shown.contains("START PRO TRIAL"));
		closeManagerAndExpectExit(dialog);
	}
}
