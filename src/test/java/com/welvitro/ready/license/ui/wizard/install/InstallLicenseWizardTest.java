/*
 * Exercises the install-licence wizard and InstallationDialog through their Swing windows against
 * the local licence server in graphical mode. Each dialog is modal, so it is opened with
 * invokeLater and the test thread then waits for the window with waitForWindow and presses buttons
 * by their text. showing and clickShown only consider components that are currently visible, so
 * hidden buttons with the same text are skipped. Results of the blocking dialog calls come back
 * through CompletableFutures completed on the event thread once the modal call returns.
 */
package com.welvitro.ready.license.ui.wizard.install;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.welvitro.ready.LicenseServerSupport;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.LicenseModule;
import com.welvitro.ready.license.protection.HeadlessProtectionLauncherAdapter;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.InstallationDialog;
import com.welvitro.ready.license.ui.LicenseViewFactory;
import com.welvitro.ready.support.preferences.LicenseUserPreferences;

import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static com.welvitro.ready.SwingSupport.click;
import static com.welvitro.ready.SwingSupport.find;
import static com.welvitro.ready.SwingSupport.texts;
import static com.welvitro.ready.SwingSupport.waitForWindow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InstallLicenseWizardTest {
	private static LicenseViewFactory viewFactory;

	@BeforeClass
	public static void graphicalMode() throws Exception {
		LicenseServerSupport.start();
		RuntimeEnvironment.setCommandLine(false);
		Injector injector = Guice.createInjector(new LicenseModule());
		viewFactory = injector.getInstance(LicenseViewFactory.class);
	}

	@AfterClass
	public static void commandLineAgain() {
		RuntimeEnvironment.setCommandLine(true);
	}

	/**
	 * True when an enabled, visible button or a visible label carries exactly this text; labels
	 * are not checked for being enabled.
	 */
	private static boolean showing(Window window, String text) {
		return find(window, AbstractButton.class).stream().anyMatch(b -> text.equals(b.getText()) && b.isShowing() && b.isEnabled())
				|| find(window, JLabel.class).stream().anyMatch(l -> text.equals(l.getText()) && l.isShowing());
	}

	private static void clickShown(Window window, String text) throws Exception {
		AbstractButton button = find(window, AbstractButton.class).stream()
				.filter(b -> text.equals(b.getText()) && b.isShowing()).findFirst().orElseThrow();
		// invokeAndWait runs the click on the event thread and waits for it, so the assertions
		// that follow see its effects.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	@Test
	public void serverOptionFinishesOnlyWithAnAddressAndNoLicenceGoesOnWithNext() throws Exception {
		// Clearing the stored server URL means the server field starts empty and Finish must fail
		// validation.
		new LicenseUserPreferences().setFloatingLicenseServerUrl("");
		CompletableFuture<Boolean> finished = new CompletableFuture<>();
		// execute blocks until the wizard closes, so its Boolean result is handed to the test
		// through finished.
		SwingUtilities.invokeLater(() -> finished.complete(new InstallLicenseWizard(null, LicensedModule.LoadUI).execute()));
		JDialog wizard = waitForWindow(JDialog.class, d -> "Install License".equals(d.getTitle()));

		click(wizard, LicenseSource.SERVER.getDescription());
		assertTrue(showing(wizard, "Finish"));
		// Finish opens a modal error dialog, so it is clicked with invokeLater; invokeAndWait
		// would wait on that dialog forever.
		SwingUtilities.invokeLater(() -> find(wizard, AbstractButton.class).stream()
				.filter(b -> "Finish".equals(b.getText())).findFirst().orElseThrow().doClick());
		JDialog error = waitForWindow(JDialog.class, d -> texts(d).toString().contains("Please enter a valid license server IP and port."));
		click(error, "OK");
		// Dismissing the validation error leaves the wizard open on the same step.
		assertTrue(wizard.isShowing());

		click(wizard, LicenseSource.NO_LICENSE.getDescription());
		assertTrue(showing(wizard, "Next"));
		clickShown(wizard, "Next");
		// After NO_LICENSE and Next the wizard closes and execute must return true within 5
		// seconds.
		assertTrue(finished.get(5, TimeUnit.SECONDS));
		assertFalse(wizard.isShowing());
	}

	/**
	 * Opens an InstallationDialog for an installed licence on the event thread; the returned
	 * future completes only after activateInstalledLicense returns, once the modal dialog has
	 * closed. pendingOffline selects the page the dialog opens on.
	 */
	private static CompletableFuture<Void> activateInstalledLicense(boolean pendingOffline) throws Exception {
		CompletableFuture<Void> returned = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> {
			new InstallationDialog(viewFactory, LicensedModule.LoadUI, null)
					.activateInstalledLicense(new HeadlessProtectionLauncherAdapter.ReadyApiLicenseHostPro(LicensedModule.LoadUI), pendingOffline);
			returned.complete(null);
		});
		return returned;
	}

	@Test
	public void installedLicenceOpensAtTheActivationOptionsAndCancelClosesTheDialog() throws Exception {
		CompletableFuture<Void> returned = activateInstalledLicense(false);
		// Without a pending offline activation the dialog opens at the activation choices,
		// recognised by the "Online with Proxy" option.
		JDialog dialog = waitForWindow(InstallationDialog.class, d -> showing(d, "Online with Proxy"));
		clickShown(dialog, "Cancel");
		returned.get(5, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pendingOfflineActivationOpensAtItsCompletion() throws Exception {
		CompletableFuture<Void> returned = activateInstalledLicense(true);
		// With a pending offline activation an information dialog comes first; only after OK does
		// the dialog open at the step for selecting the activation file.
		JDialog info = waitForWindow(JDialog.class, d -> texts(d).toString().contains("pending offline activation"));
		click(info, "OK");
		JDialog dialog = waitForWindow(InstallationDialog.class, d -> showing(d, "Select the activation file received"));
		clickShown(dialog, "Cancel");
		returned.get(5, TimeUnit.SECONDS);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void noLicenceNextClosesTheInstallationDialog() throws Exception {
		// No future is needed here: once clickShown's invokeAndWait returns, the Next click has
		// been handled and the dialog must already be hidden.
		SwingUtilities.invokeLater(() -> new InstallationDialog(viewFactory, LicensedModule.LoadUI, null).showInstallationDialog());
		JDialog dialog = waitForWindow(InstallationDialog.class, d -> showing(d, LicenseSource.NO_LICENSE.getDescription()));
		click(dialog, LicenseSource.NO_LICENSE.getDescription());
		clickShown(dialog, "Next");
		assertFalse(dialog.isShowing());
	}
}
