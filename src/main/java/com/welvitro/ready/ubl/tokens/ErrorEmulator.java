/*
 * Shows a developer dialog before a licensing call proceeds, and turns the error picked there into
 * a thrown exception. Each public query method returns at once unless its error type was enabled
 * by the system property read in the constructor. Otherwise it takes queryLock and calls
 * emulateError, which builds and shows the dialog on the Swing event thread and then blocks the
 * calling thread on dialogLock until the dialog hides. Button handlers set one pending flag and
 * hide the dialog, and the query method then checks its flags in a fixed order, clears the one it
 * finds and throws the matching exception. A timer hides the dialog if nothing is picked, and the
 * query then returns without throwing unless a flag is still set.
 */
package com.welvitro.ready.ubl.tokens;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.LicenseExpiredException;
import com.welvitro.ready.ubl.exceptions.LicenseLockRevokedException;
import com.welvitro.ready.ubl.exceptions.LockFailedException;
import com.welvitro.ready.ubl.exceptions.LockNotFoundException;
import com.welvitro.ready.ubl.exceptions.NoLicenseFoundException;
import com.welvitro.ready.ubl.exceptions.UnableStartTrialException;
import com.welvitro.ready.ubl.exceptions.UserExistsException;
import com.welvitro.ready.ui.swing.JButtonBuilder;
import com.welvitro.ready.ui.swing.JLabelBuilder;
import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

/**
 * A developer tool to emulate certain error conditions, see {@link ERROR_TYPE}.
 * Emulation must be explicitly enabled at the start of the session using <i>ublEmulateApiError</i> system property.
 * The property must contain one or more of the above error types in any order.
 * The special <b>MODAL</b> keyword makes the dialog modal.
 * <p/>
 * The dialog closes automatically after five seconds.
 * <p/>
 * Multiple errors of the same type must be selected repeatedly.
 */
public class ErrorEmulator
{
	private static final String acquireTokenPrefix = "Error emulator - Acquire token - ";
	private static final String refreshTokenPrefix = "Error emulator - Refresh token - ";
	private static final String createTrialUserPrefix = "Error emulator - Create trial user - ";
	private static final String errorTitleFormat =  "Error emulator: %s";
	private static final String errorTitle =  "Error emulator";
	private static final String idleTimeFormat = "Idle time: %s sec";

	/**
	 * Error types whose names appeared in the system property; fixed after construction and
	 * checked before any dialog is shown.
	 */
	private final Set<ERROR_TYPE> enabledErrorTypes;
	/**
	 * Monitor on which emulateError waits until the dialog is hidden; hideDialog notifies it.
	 */
	private final Object dialogLock = new Object();
	/**
	 * Every query method synchronizes on this lock, and emulateError runs under it, so only one
	 * dialog and one round of flag checks happens at a time.
	 */
	private final Object queryLock = new Object();
	private final IdleCounter idleCounter;
	/**
	 * Replaced each time a dialog is shown; hideDialog cancels the current one.
	 */
	private Timer countdownTimer;
	/**
	 * Used only when no modal window is showing; with a modal owner the dialog is modal
	 * regardless.
	 */
	private boolean modalDialog;
	private JDialog dialog;
	private JPanel acquireTokenPanel;
	private JPanel refreshTokenPanel;
	private JPanel createTrialUserPanel;
	private JPanelBuilder panelBuilder = new JPanelBuilder();
	private JButtonBuilder buttonBuilder = new JButtonBuilder();
	private JLabelBuilder labelBuilder = new JLabelBuilder();
	/**
	 * Kept across dialogs: while true, the 401 flag is re-armed whenever the dialog is built and
	 * is not cleared after throwing, so every acquire query throws until the box is unchecked.
	 */
	private boolean repeatAcquireToken;
	/**
	 * Retry count from the latest queryAcquireTokenError call, shown beside the 401 row.
	 */
	private int retryCount = 0;
	private JLabel countLabel;
	/**
	 * Each pending flag is set by one button and is reset only by the query method that throws for
	 * it, so a flag is never consumed by a query of a different type.
	 */
	private boolean pendingUnauthorized;
	private boolean pendingLockFailed;
	private boolean pendingNoLicense;
	private boolean pendingLicenseExpired;
	private boolean pendingClockSkew;
	private boolean pendingAcquireUnexpected;
	private boolean pendingRefreshInvalid;
	private boolean pendingRefreshExpired;
	private boolean pendingLockNotFound;
	private boolean pendingRefreshClockSkew;
	private boolean pendingLockRevoked;
	private boolean pendingRefreshUnexpected;
	private boolean pendingUserExists;
	private boolean pendingTrialActivated;
	private JLabel countdownLabel;
	private JLabel idleLabel;

	ErrorEmulator(IdleCounter idleCounter)
	{
		this.idleCounter = idleCounter;

		// Matching is by substring, so for example "REFRESH_LICENSE,MODAL" enables only
		// REFRESH_LICENSE and makes the dialog modal, while the empty default enables nothing.
		String emulatedErrors = System.getProperty("ublEmulateApiError", "");

		enabledErrorTypes = new HashSet<>();
		for(ERROR_TYPE errorType : ERROR_TYPE.values()) {
			if(emulatedErrors.contains(errorType.name())) {
				enabledErrorTypes.add(errorType);
			}
		}
		modalDialog = emulatedErrors.contains("MODAL");
	}

	/**
	 * Returns the showing modal dialog found last in Window.getWindows(), or null; showDialog uses
	 * it as the owner of the new dialog.
	 */
	private Window findActiveModalWindow()
	{
		Window activeWindow = null;
		Window[] windows = Window.getWindows();
		if(windows != null) {
			for(Window window : windows) {
				// Later matches overwrite earlier ones, so the last qualifying window in the array
				// wins.
				if(window.isShowing() && (window instanceof Dialog) && ((Dialog)window).isModal()) {
					activeWindow = window;
				}
			}
		}

		return activeWindow;
	}

	/**
	 * Builds a fresh dialog on every call but does not show it; showErrorDialog reveals one
	 * section, packs it and makes it visible.
	 */
	private void showDialog()
	{
		Window ownerWindow = findActiveModalWindow();
		if(ownerWindow != null) {
			// DEFAULT_MODALITY_TYPE is application-modal, so under a modal owner the dialog is
			// always modal, whatever the MODAL keyword says.
			dialog = new JDialog(ownerWindow, errorTitle, Dialog.DEFAULT_MODALITY_TYPE);
		} else {
			dialog = new JDialog(UISupport.getMainFrame(), errorTitle, modalDialog);
			dialog.setAlwaysOnTop(true);
		}

		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// Closing the window also goes through hideDialog, which cancels the timer and wakes the
		// waiting thread; disposing the window alone would not notify dialogLock.
		dialog.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				hideDialog();
			}
		});

		dialog.setSize(250,250);
		JPanel panel = new JPanel(new MigLayout("wrap, hidemode 3", "8[grow, fill]8", "8[grow, fill]8"));
		dialog.add(panel);

		// All three sections are built and hidden each time; "hidemode 3" makes hidden panels take
		// no space, so only the section shown later affects the layout.
		addCreateTrialUserSection(panel);
		addAcquireTokenSection(panel);
		addRefreshTokenSection(panel);

		createTrialUserPanel.setVisible(false);
		acquireTokenPanel.setVisible(false);
		refreshTokenPanel.setVisible(false);

		countdownLabel = new JLabel();
		countdownLabel.setFont(FontFactory.createSemibold(18));
		panel.add(countdownLabel);
		idleLabel = new JLabel();
		panel.add(idleLabel);
	}

	private void addUnauthorizedRow(JPanel parentPanel)
	{
		JPanel rowPanel = panelBuilder.withLayout(new MigLayout("", "0[grow, fill]8[]8[]0", "0[]0"))
			.addTo(parentPanel);

		buttonBuilder.withText("Not authorized (401)" ).withActionListener((e) ->
		{
			pendingUnauthorized = true;
			hideDialog();
		}).addTo(rowPanel);

		JCheckBox checkBox = new JCheckBox("repeat");
		checkBox.setSelected(repeatAcquireToken);
		// Re-arms the 401 flag from the repeat setting whenever the dialog is built, so with
		// repeat on the next acquire query throws even if the countdown ends untouched, and with
		// it off any leftover 401 flag is cleared.
		pendingUnauthorized = repeatAcquireToken;
		checkBox.addActionListener((e) ->
		{
			repeatAcquireToken = checkBox.isSelected();
			// Unchecking clears the flag at once, so 401 is thrown only if its button is pressed
			// afterwards.
			pendingUnauthorized = repeatAcquireToken;
		});

		rowPanel.add(checkBox);
		// Text is set to retryCount in showErrorDialog.
		countLabel = labelBuilder.addTo(rowPanel);
	}

	private void addAcquireTokenSection(JPanel panel)
	{
		// The local shadows the field; the field is assigned so showErrorDialog can make this
		// section visible.
		JPanel acquireTokenPanel = new JPanel();
		this.acquireTokenPanel = acquireTokenPanel;
		acquireTokenPanel.setLayout(new BoxLayout(acquireTokenPanel, BoxLayout.Y_AXIS));
		panel.add(acquireTokenPanel);

		acquireTokenPanel.add(new JLabel("Acquire Token Errors"));
		addUnauthorizedRow(acquireTokenPanel);

		JButton button = new JButton("Unable to lock any license (403)");
		button.addActionListener((e) ->
		{
			pendingLockFailed = true;
			hideDialog();
		});
		acquireTokenPanel.add(button);

		button = new JButton("No licenses for selected product (404)");
		button.addActionListener((e) ->
		{
			pendingNoLicense = true;
			hideDialog();
		});
		acquireTokenPanel.add(button);

		button = new JButton("ALL licenses have expired (405)");
		button.addActionListener((e) ->
		{
			pendingLicenseExpired = true;
			hideDialog();
		});
		acquireTokenPanel.add(button);

		button = new JButton("Client time differs (406)");
		button.addActionListener((e) ->
		{
			pendingClockSkew = true;
			hideDialog();
		});
		acquireTokenPanel.add(button);

		button = new JButton("Unexpected error (500)");
		button.addActionListener((e) ->
		{
			pendingAcquireUnexpected = true;
			hideDialog();
		});
		acquireTokenPanel.add(button);
	}

	private void addRefreshTokenSection(JPanel panel)
	{
		JPanel refreshTokenPanel = new JPanel();
		this.refreshTokenPanel = refreshTokenPanel;
		refreshTokenPanel.setLayout(new BoxLayout(refreshTokenPanel, BoxLayout.Y_AXIS));
		panel.add(refreshTokenPanel);

		refreshTokenPanel.add(new JLabel("Refresh Token Errors"));

		JButton button = new JButton("License validation failed (400)");
		button.addActionListener((e) ->
		{
			pendingRefreshInvalid = true;
			hideDialog();
		});
		refreshTokenPanel.add(button);

		button = new JButton("License no longer valid (403)");
		button.addActionListener((e) ->
		{
			pendingRefreshExpired = true;
			hideDialog();
		});
		refreshTokenPanel.add(button);

		button = new JButton("Lock not found (404)");
		button.addActionListener((e) ->
		{
			pendingLockNotFound = true;
			hideDialog();
		});
		refreshTokenPanel.add(button);

		button = new JButton("Client time differs (406)");
		button.addActionListener((e) ->
		{
			pendingRefreshClockSkew = true;
			hideDialog();
		});
		refreshTokenPanel.add(button);

		button = new JButton("License was revoked by admin (409)");
		button.addActionListener((e) ->
		{
			pendingLockRevoked = true;
			hideDialog();
		});
		refreshTokenPanel.add(button);

		button = new JButton("Unexpected error (500)");
		button.addActionListener((e) ->
		{
			pendingRefreshUnexpected = true;
			hideDialog();
		});
		refreshTokenPanel.add(button);
	}
	private void addCreateTrialUserSection(JPanel panel)
	{
		JPanel createTrialUserPanel = new JPanel();
		this.createTrialUserPanel = createTrialUserPanel;
		createTrialUserPanel.setLayout(new BoxLayout(createTrialUserPanel, BoxLayout.Y_AXIS));
		panel.add(createTrialUserPanel);

		createTrialUserPanel.add(new JLabel("Create Trial User Errors"));

		JButton button = new JButton("User already exists (403)");
		button.addActionListener((e) ->
		{
			pendingUserExists = true;
			hideDialog();
		});
		createTrialUserPanel.add(button);

		button = new JButton("Trial activated already (404)");
		button.addActionListener((e) ->
		{
			pendingTrialActivated = true;
			hideDialog();
		});
		createTrialUserPanel.add(button);
	}

	/**
	 * Runs on the event thread, either directly or through invokeAndWait in emulateError.
	 */
	private void showErrorDialog(ERROR_TYPE errorType, LicensedModule module)
	{
		showDialog();
		switch(errorType) {
			case ACQUIRE_LICENSE:
				countLabel.setText(Integer.toString(retryCount));
				acquireTokenPanel.setVisible(true);
				break;
			case REFRESH_LICENSE:
				refreshTokenPanel.setVisible(true);
				break;
			case CREATE_TRIAL_USER:
				createTrialUserPanel.setVisible(true);
				break;
		}

		if(module != null) {
			dialog.setTitle(String.format(errorTitleFormat, module.getModernName()));
		} else {
			dialog.setTitle(errorTitle);
		}

		// The idle interval is shown in seconds, as the format string reads.
		String idleInfo = String.format(idleTimeFormat, idleCounter.getIdleInterval());
		idleLabel.setText(idleInfo);

		// Seconds left until the dialog closes by itself.
		int[] remaining = {5};
		countdownLabel.setText(String.valueOf(remaining[0]));
		countdownTimer = new Timer();
		countdownTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// Runs on the timer thread: label updates go through invokeLater, while
					// hideDialog is called directly and synchronizes on dialogLock. Starting from
					// 5, ticks at 1 to 4 seconds show 4, 3, 2 and 1, and the tick at 5 seconds
					// reaches 0, cancels the timer and hides the dialog.
					remaining[0]--;
					if(remaining[0] == 0) {
						countdownTimer.cancel();
						hideDialog();
					} else {
						SwingUtilities.invokeLater(() -> countdownLabel.setText(String.valueOf(remaining[0])));
					}
				}
			}, 1000, 1000);
		// pack resizes the dialog to its preferred size, replacing the 250 by 250 set in
		// showDialog.
		dialog.pack();
		// For a modal dialog this call blocks until the dialog is hidden; otherwise it returns at
		// once.
		dialog.setVisible(true);
	}

	private void emulateError(ERROR_TYPE errorType, LicensedModule module)
	{
		if(!enabledErrorTypes.contains(errorType)) {
			return;
		}

		// From another thread, invokeAndWait returns only after showErrorDialog has finished on
		// the event thread, which for a modal dialog means after it closes.
		if (SwingUtilities.isEventDispatchThread()) {
			showErrorDialog(errorType, module);
		} else {
			try
			{
				SwingUtilities.invokeAndWait(() -> showErrorDialog(errorType, module));
			}
			catch (InterruptedException | InvocationTargetException ignore) { }
		}

		// The loop rechecks isVisible after each wake-up, so it ends only once hideDialog has
		// hidden the dialog; on interrupt it hides the dialog itself, which ends the loop.
		synchronized(dialogLock) {
			while(dialog.isVisible()) {
				try {
					dialogLock.wait();
				} catch (InterruptedException e) {
					hideDialog();
				}
			}
		}
	}

	/**
	 * Called from buttons, the window-closing listener, the timer thread and an interrupted
	 * waiter, so it may run more than once per dialog; the repeated cancel and hide have no
	 * further effect.
	 */
	private void hideDialog()
	{
		synchronized(dialogLock) {
			if(dialog != null) {
				countdownTimer.cancel();
				dialog.setVisible(false);
				// Wakes the thread blocked in emulateError so the query method can read the flags.
				dialogLock.notifyAll();
			}
		}
	}

	/**
	 * Emulates acquire token errors.
	 * Throws the specified exceptions.
	 */
	public void queryAcquireTokenError(LicensedModule module, int retryCount)
		throws InvalidAuthTokenException, NoLicenseFoundException, LockFailedException, LicenseExpiredException
	{
		// Returns before taking queryLock, so a disabled type never waits behind a dialog shown
		// for another type.
		if(!enabledErrorTypes.contains(ERROR_TYPE.ACQUIRE_LICENSE)) {
			return;
		}

		synchronized(queryLock) {
			this.retryCount = retryCount;
			emulateError(ERROR_TYPE.ACQUIRE_LICENSE, module);

			// 401 is checked first, so when repeat is on together with another button, 401 is
			// thrown and the other flag stays pending for a later call.
			if(pendingUnauthorized) {
				if(!repeatAcquireToken) {
					pendingUnauthorized = false;
				}
				throw new InvalidAuthTokenException(acquireTokenPrefix + "Invalid authentication data.");
			}

			if(pendingLockFailed) {
				pendingLockFailed = false;
				throw new LockFailedException(acquireTokenPrefix + "It looks like the license is used on another machine.");
			}

			if(pendingNoLicense) {
				pendingNoLicense = false;
				throw new NoLicenseFoundException(acquireTokenPrefix + "No licenses available.");
			}

			if(pendingLicenseExpired) {
				pendingLicenseExpired = false;
				throw new LicenseExpiredException(acquireTokenPrefix + "All your licenses have expired.\nPlease contact the responsible person for updated licenses.");
			}

			// Clock skew is reported with the same exception type as expired licenses, only the
			// message differs.
			if(pendingClockSkew) {
				pendingClockSkew = false;
				throw new LicenseExpiredException(acquireTokenPrefix + "The current date and time on your computer differ significantly from the world date and time.\n" +
					"Most likely, the date settings have been changed on your computer.\nPlease fix your date and time settings or contact your system administrator.");
			}

			if(pendingAcquireUnexpected) {
				pendingAcquireUnexpected = false;
				// An unexpected server error is reported as a LockFailedException, the same type
				// as the 403 case.
				throw new LockFailedException(acquireTokenPrefix + "An unexpected server error occurred.");
			}

		}
	}

	/**
	 * Emulates refresh token errors.
	 * Throws the specified exceptions.
	 */
	public void queryRefreshTokenError(LicensedModule module)
		throws InvalidLicenseTokenException, ExpiredLicenseTokenException, LockNotFoundException, LicenseLockRevokedException
	{
		if(!enabledErrorTypes.contains(ERROR_TYPE.REFRESH_LICENSE)) {
			return;
		}

		synchronized(queryLock) {
			// Flags are checked in order and at most one exception is thrown per call; the first
			// set flag is cleared before throwing.
			emulateError(ERROR_TYPE.REFRESH_LICENSE, module);

			if(pendingRefreshInvalid) {
				pendingRefreshInvalid = false;
				throw new InvalidLicenseTokenException(refreshTokenPrefix + "Your license has been invalidated.");
			}

			if(pendingRefreshExpired) {
				pendingRefreshExpired = false;
				throw new ExpiredLicenseTokenException(refreshTokenPrefix + "Your license has expired and is no longer valid.");
			}

			if(pendingLockNotFound) {
				pendingLockNotFound = false;
				throw new LockNotFoundException(refreshTokenPrefix + "The license lock was not found.");
			}

			// Clock skew on refresh uses the same exception type as the 403 case.
			if(pendingRefreshClockSkew) {
				pendingRefreshClockSkew = false;
				throw new ExpiredLicenseTokenException(acquireTokenPrefix + "The current date and time on your computer differ significantly from the world date and time.\n" +
					"Most likely, the date settings have been changed on your computer.\nPlease fix your date and time settings or contact your system administrator.");
			}

			if(pendingLockRevoked) {
				pendingLockRevoked = false;
				throw new LicenseLockRevokedException(acquireTokenPrefix + "Your license session has been ended by your system administrator.");
			}

			if(pendingRefreshUnexpected) {
				pendingRefreshUnexpected = false;
				// An unexpected error on refresh uses the same exception type as the 400 case.
				throw new InvalidLicenseTokenException(refreshTokenPrefix + "An unexpected server error occurred.");
			}
		}
	}

	public void queryReleaseTokenError()
	{
		// Emulates nothing, but taking queryLock makes it wait until any dialog shown by another
		// query has closed.
		synchronized(queryLock) {
			// No known errors yet.
		}
	}

	public void queryCreateTrialUserError()
		throws UserExistsException, UnableStartTrialException
	{
		if(!enabledErrorTypes.contains(ERROR_TYPE.CREATE_TRIAL_USER)) {
			return;
		}

		synchronized(queryLock) {
			// No module is passed, so the dialog keeps the plain title.
			emulateError(ERROR_TYPE.CREATE_TRIAL_USER, null);
			if(pendingUserExists) {
				pendingUserExists = false;
				throw new UserExistsException(createTrialUserPrefix + "You are trying to start a trial for an existing user.");
			}

			if(pendingTrialActivated) {
				pendingTrialActivated = false;
				throw new UnableStartTrialException(createTrialUserPrefix + "It looks like you are using the installer that has already been used.\n" +
					"To get a new trial version, please visit our website to download a new installer.");
			}
		}
	}

	/**
	 * The constant names are what the system property is searched for.
	 */
	private enum ERROR_TYPE
	{
		ACQUIRE_LICENSE,
		REFRESH_LICENSE,
		CREATE_TRIAL_USER
	}
}
