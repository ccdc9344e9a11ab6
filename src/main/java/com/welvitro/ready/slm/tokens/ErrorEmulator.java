/*
 * Test aid enabled by the slmEmulateApiError system property that pauses acquire-token,
 * refresh-token and create-trial-user calls with a Swing dialog, whose buttons make the call throw
 * a chosen license exception. Each query method returns at once unless its error type is enabled.
 * Otherwise it holds queryLock, builds and shows the dialog on the event dispatch thread, and
 * blocks on dialogLock until a button, the window close or a five-second countdown hides it. It
 * then throws the exception for whichever flag a button set, clearing that flag. Those flags are
 * plain fields written by Swing listeners and read afterwards by the querying thread.
 */
package com.welvitro.ready.slm.tokens;

import com.welvitro.ready.ubl.tokens.IdleCounter;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.LicenseExpiredException;
import com.welvitro.ready.slm.exceptions.LicenseInUseException;
import com.welvitro.ready.ubl.exceptions.LicenseLockRevokedException;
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

import net.miginfocom.swing.MigLayout;

public class ErrorEmulator {

    /**
     * Message prefixes naming the emulated operation.
     */
    private static final String acquireTokenPrefix = "Error emulator - Acquire token - ";
    private static final String refreshTokenPrefix = "Error emulator - Refresh token - ";
    private static final String createTrialUserPrefix = "Error emulator - Create trial user - ";

    private static final String titleWithModuleFormat = "Error emulator: %s";
    private static final String title = "Error emulator";
    /**
     * Filled with idleCounter.getIdleInterval() each time the dialog is shown.
     */
    private static final String idleTimeFormat = "Idle time: %s sec";

    /**
     * Fixed by the constructor from the system property and only read afterwards.
     */
    private final Set<ERROR_TYPE> enabledErrors;

    /**
     * The querying thread waits on dialogLock until dismissDialog notifies it. queryLock lets only
     * one query at a time show a dialog and consume the flags.
     */
    private final Object dialogLock = new Object();
    private final Object queryLock = new Object();

    private final IdleCounter idleCounter;

    /**
     * A new timer is created for each dialog; dismissDialog cancels it.
     */
    private Timer countdownTimer;

    /**
     * Applies only when no modal dialog is already showing; otherwise the emulator dialog takes
     * the default modality type.
     */
    private boolean modal;
    private JDialog dialog;
    private JPanel acquirePanel;
    private JPanel refreshPanel;
    private JPanel createTrialPanel;
    private JPanelBuilder panelBuilder = new JPanelBuilder();
    private JButtonBuilder buttonBuilder = new JButtonBuilder();
    private JLabelBuilder labelBuilder = new JLabelBuilder();

    //acquire token errors
    private boolean repeatAcquireError;
    /**
     * Each flag is set by its button and cleared by the query method that throws for it.
     * invalidAuthToken alone can stay set, when repeatAcquireError is on.
     */
    private boolean invalidAuthToken;
    private boolean unableToLock;
    private boolean noLicenseForProduct;
    private boolean allLicensesExpired;
    private boolean acquireClientTimeDiffers;
    private boolean acquireUnexpectedError;

    //refresh token errors
    private boolean refreshValidationFailed;
    private boolean refreshLicenseInvalid;
    private boolean lockNotFound;
    private boolean refreshClientTimeDiffers;
    private boolean licenseRevoked;
    private boolean refreshUnexpectedError;

    //create trial user errors
    private boolean userExists;
    private boolean trialAlreadyActivated;

    /**
     * Recreated by every createDialog call; showErrorDialog fills them and the timer updates
     * countdownLabel.
     */
    private JLabel countdownLabel;
    private JLabel idleLabel;

    /**
     * Matching is by substring, so a property value such as ACQUIRE_LICENSE,MODAL enables acquire
     * errors and a modal dialog whatever separator is used. An empty or absent property enables
     * nothing.
     */
    ErrorEmulator(final IdleCounter idleCounter) {
        this.idleCounter = idleCounter;

        final String enabledErrorsString = System.getProperty("slmEmulateApiError", "");
        enabledErrors = new HashSet<>();

        for (final ERROR_TYPE et : ERROR_TYPE.values()) {
            if (enabledErrorsString.contains(et.name())) {
                enabledErrors.add(et);
            }
        }
        modal = enabledErrorsString.contains("MODAL");
    }

    /**
     * Returns the last showing modal Dialog in Window.getWindows order, or null if none is
     * showing.
     */
    private Window findModalWindow() {
        Window dialogModal = null;
        final Window[] windows = Window.getWindows();
        if (windows != null) {
            for (final Window w : windows) {
                if (w.isShowing() && (w instanceof Dialog)) {
                    if (((Dialog) w).isModal()) {
                        dialogModal = w;
                    }
                }
            }
        }
        return dialogModal;
    }

    private void createDialog() {
        final Window modalDialog = findModalWindow();

        // With no modal dialog showing, the emulator is owned by the main frame, kept always on
        // top, and is modal only when MODAL was in the property. Otherwise it is owned by the
        // showing modal dialog.
        if (modalDialog == null) {
            dialog = new JDialog(UISupport.getMainFrame(), title, modal);
            dialog.setAlwaysOnTop(true);
        } else {
            dialog = new JDialog(modalDialog, title, Dialog.DEFAULT_MODALITY_TYPE);
        }

        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Closing the window goes through dismissDialog so the countdown stops and the waiting
        // query thread wakes.
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                dismissDialog();
            }
        });

        dialog.setSize(250, 250);
        final JPanel rootPanel = new JPanel(new MigLayout("wrap, hidemode 3", "8[grow, fill]8", "8[grow, fill]8"));
        dialog.add(rootPanel);

        // All three sections are built and hidden on every call; showErrorDialog reveals just the
        // one for the current error type, and hidemode 3 keeps hidden panels out of the layout.
        buildCreateTrialSection(rootPanel);
        buildAcquireSection(rootPanel);
        buildRefreshSection(rootPanel);

        createTrialPanel.setVisible(false);
        acquirePanel.setVisible(false);
        refreshPanel.setVisible(false);

        countdownLabel = new JLabel();
        countdownLabel.setFont(FontFactory.createSemibold(18));
        rootPanel.add(countdownLabel);

        idleLabel = new JLabel();
        rootPanel.add(idleLabel);
    }

    private void addAuthErrorRow(final JPanel sectionPanel) {
        // One row holding the 401 button and the repeat checkbox.
        final JPanel panel = (JPanel) panelBuilder.withLayout(new MigLayout("", "0[grow, fill]8[]8[]0", "0[]0")).addTo(sectionPanel);
        buttonBuilder.withText("Not authorized (401)")
                .withActionListener(e -> {
                    invalidAuthToken = true;
                    dismissDialog();
                })
                .addTo(panel);
        final JCheckBox checkBox = new JCheckBox("repeat");
        checkBox.setSelected(repeatAcquireError);
        // Re-syncs the flag with the remembered repeat setting on every build. With repeat on, the
        // 401 error is armed before any click, so even a timeout or window close makes the acquire
        // query throw it.
        invalidAuthToken = repeatAcquireError;
        checkBox.addActionListener(e -> {
                    // Toggling the checkbox arms or disarms the 401 error at once without closing
                    // the dialog.
                    repeatAcquireError = checkBox.isSelected();
                    invalidAuthToken = repeatAcquireError;
                }
        );
        panel.add(checkBox);
    }

    /**
     * Each button sets one acquire flag and closes the dialog; queryAcquireTokenError maps the
     * flag to an exception.
     */
    private void buildAcquireSection(final JPanel rootPanel) {
        final JPanel sectionPanel = new JPanel();
        acquirePanel = sectionPanel;
        sectionPanel.setLayout(new BoxLayout(sectionPanel, BoxLayout.Y_AXIS));
        rootPanel.add(sectionPanel);

        final JLabel sectionLabel = new JLabel("Acquire Token Errors");
        sectionPanel.add(sectionLabel);

        addAuthErrorRow(sectionPanel);

        final JButton unableToLockBtn = new JButton("Unable to lock any license (403)");
        unableToLockBtn.addActionListener(e -> {
            unableToLock = true;
            dismissDialog();
        });
        sectionPanel.add(unableToLockBtn);

        final JButton noLicenseForProductBtn = new JButton("No licenses for selected product (404)");
        noLicenseForProductBtn.addActionListener(e -> {
            noLicenseForProduct = true;
            dismissDialog();
        });
        sectionPanel.add(noLicenseForProductBtn);

        final JButton allLicensesExpiredBtn = new JButton("ALL licenses have expired (405)");
        allLicensesExpiredBtn.addActionListener(e -> {
            allLicensesExpired = true;
            dismissDialog();
        });
        sectionPanel.add(allLicensesExpiredBtn);

        final JButton clientTimeDiffersBtn = new JButton("Client time differs (406)");
        clientTimeDiffersBtn.addActionListener(e -> {
            acquireClientTimeDiffers = true;
            dismissDialog();
        });
        sectionPanel.add(clientTimeDiffersBtn);

        final JButton unexpectedErrorBtn = new JButton("Unexpected error (500)");
        unexpectedErrorBtn.addActionListener(e -> {
            acquireUnexpectedError = true;
            dismissDialog();
        });
        sectionPanel.add(unexpectedErrorBtn);
    }

    /**
     * Same pattern as the acquire section, for the flags read by queryRefreshTokenError.
     */
    private void buildRefreshSection(final JPanel rootPanel) {
        final JPanel sectionPanel = new JPanel();
        refreshPanel = sectionPanel;

        sectionPanel.setLayout(new BoxLayout(sectionPanel, BoxLayout.Y_AXIS));
        rootPanel.add(sectionPanel);

        final JLabel sectionLabel = new JLabel("Refresh Token Errors");
        sectionPanel.add(sectionLabel);

        final JButton validationFailedBtn = new JButton("License validation failed (400)");
        validationFailedBtn.addActionListener(e -> {
            refreshValidationFailed = true;
            dismissDialog();
        });
        sectionPanel.add(validationFailedBtn);

        final JButton unauthorizedBtn = new JButton("License no longer valid (403)");
        unauthorizedBtn.addActionListener(e -> {
            refreshLicenseInvalid = true;
            dismissDialog();
        });
        sectionPanel.add(unauthorizedBtn);

        final JButton lockNotFoundBtn = new JButton("Lock not found (404)");
        lockNotFoundBtn.addActionListener(e -> {
            lockNotFound = true;
            dismissDialog();
        });
        sectionPanel.add(lockNotFoundBtn);

        final JButton clientTimeBtn = new JButton("Client time differs (406)");
        clientTimeBtn.addActionListener(e -> {
            refreshClientTimeDiffers = true;
            dismissDialog();
        });
        sectionPanel.add(clientTimeBtn);

        final JButton licenseRevokedBtn = new JButton("License was revoked by admin (409)");
        licenseRevokedBtn.addActionListener(e -> {
            licenseRevoked = true;
            dismissDialog();
        });
        sectionPanel.add(licenseRevokedBtn);

        final JButton unexpectedErrorBtn = new JButton("Unexpected error (500)");
        unexpectedErrorBtn.addActionListener(e -> {
            refreshUnexpectedError = true;
            dismissDialog();
        });
        sectionPanel.add(unexpectedErrorBtn);
    }

    /**
     * Same pattern for the two create-trial-user flags.
     */
    private void buildCreateTrialSection(final JPanel rootPanel) {
        final JPanel sectionPanel = new JPanel();
        createTrialPanel = sectionPanel;

        sectionPanel.setLayout(new BoxLayout(sectionPanel, BoxLayout.Y_AXIS));
        rootPanel.add(sectionPanel);

        final JLabel sectionLabel = new JLabel("Create Trial User Errors");
        sectionPanel.add(sectionLabel);

        final JButton userExistsBtn = new JButton("User already exists (403)");
        userExistsBtn.addActionListener(e -> {
            userExists = true;
            dismissDialog();
        });
        sectionPanel.add(userExistsBtn);

        final JButton trialActivatedBtn = new JButton("Trial activated already (404)");
        trialActivatedBtn.addActionListener(e -> {
            trialAlreadyActivated = true;
            dismissDialog();
        });
        sectionPanel.add(trialActivatedBtn);
    }

    private void showErrorDialog(final ERROR_TYPE errorType, final LicensedModule module) {
        // A fresh dialog replaces the field on each call, so dialog always refers to the latest
        // one shown.
        createDialog();

        switch (errorType) {
            case ACQUIRE_LICENSE:
                acquirePanel.setVisible(true);
                break;
            case REFRESH_LICENSE:
                refreshPanel.setVisible(true);
                break;
            case CREATE_TRIAL_USER:
                createTrialPanel.setVisible(true);
                break;
            default:
                break;
        }

        if (module != null) {
            dialog.setTitle(String.format(titleWithModuleFormat, module.getModernName()));
        } else {
            dialog.setTitle(title);
        }

        final String infoMsg = String.format(idleTimeFormat, idleCounter.getIdleInterval());
        idleLabel.setText(infoMsg);
        // A one-element array lets the TimerTask change a count captured from this method.
        // Starting at 5 with ticks at 1000 ms intervals, the label shows 4, 3, 2 and 1, and the
        // fifth tick reaches 0 and dismisses the dialog, about five seconds after showing. Unless
        // a repeat 401 is armed, no flag is set, so the query returns normally.
        final int[] remaining = {5};
        countdownLabel.setText(String.valueOf(remaining[0]));

        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread. The label change is passed to invokeLater because
                // Swing components belong to the event dispatch thread, while dismissDialog here
                // runs on the timer thread.
                if (--remaining[0] == 0) {
                    countdownTimer.cancel();
                    dismissDialog();
                } else {
                    SwingUtilities.invokeLater(() -> countdownLabel.setText(String.valueOf(remaining[0])));
                }
            }
        }, 1000, 1000);
        dialog.pack();
        // For a modal dialog, setVisible blocks until the dialog is hidden. For a non-modal one it
        // returns at once, and the wait loop in showErrorAndWait does the blocking.
        dialog.setVisible(true);
    }

    private void showErrorAndWait(final ERROR_TYPE errorType, final LicensedModule module) {
        if (!enabledErrors.contains(errorType)) {
            return;
        }

        // The dialog is built on the event dispatch thread: directly if already there, otherwise
        // through invokeAndWait. Exceptions from invokeAndWait are ignored.
        if (SwingUtilities.isEventDispatchThread()) {
            showErrorDialog(errorType, module);
        } else {
            try {
                SwingUtilities.invokeAndWait(() -> showErrorDialog(errorType, module));
            } catch (final InterruptedException | InvocationTargetException ignored) {
            }
        }

        // The loop re-checks visibility after each wake to cope with spurious wakeups. An
        // interrupt dismisses the dialog, so the loop ends instead of waiting again.
        synchronized (dialogLock) {
            while (dialog.isVisible()) {
                try {
                    dialogLock.wait();
                } catch (final InterruptedException ignored) {
                    dismissDialog();
                }
            }
        }
    }

    /**
     * Called from button listeners, the window close, the timer thread and an interrupted query
     * thread. The null check covers a call before any dialog exists, and notifyAll wakes the query
     * thread blocked in showErrorAndWait.
     */
    private void dismissDialog() {
        synchronized (dialogLock) {
            if (dialog != null) {
                countdownTimer.cancel();
                dialog.setVisible(false);
                dialogLock.notifyAll();
            }
        }
    }

    /**
     * Throws at most one exception per call, testing flags in a fixed order. Example: with repeat
     * on, invalidAuthToken is armed. If the user then clicks the 404 button, the 401 exception is
     * thrown and noLicenseForProduct stays set, so it is thrown by a later call once repeat is
     * off.
     */
    public void queryAcquireTokenError(final LicensedModule module) throws InvalidAuthTokenException, NoLicenseFoundException, LicenseInUseException,
            LicenseExpiredException {
        if (!enabledErrors.contains(ERROR_TYPE.ACQUIRE_LICENSE)) {
            return;
        }

        // Concurrent callers queue here, so each sees its own dialog in turn.
        synchronized (queryLock) {
            showErrorAndWait(ERROR_TYPE.ACQUIRE_LICENSE, module);

            if (invalidAuthToken) {
                // With repeat on, the flag is kept, so every later acquire query throws 401 again.
                if (!repeatAcquireError) {
                    invalidAuthToken = false;
                }
                throw new InvalidAuthTokenException(acquireTokenPrefix +
                        "Token input is not matching for accesskey and may be invalid or expired.");
            } else if (unableToLock) {
                unableToLock = false;
                throw new LicenseInUseException(acquireTokenPrefix +
                        "Your license seat is in use on another machine.");
            } else if (noLicenseForProduct) {
                noLicenseForProduct = false;
                throw new NoLicenseFoundException(acquireTokenPrefix +
                        "There is no license found. Please verify the license server address.");
            } else if (allLicensesExpired) {
                allLicensesExpired = false;
                throw new LicenseExpiredException(acquireTokenPrefix +
                        "Your license has expired.\n" +
                        "Please contact the SmartBear Support Team or your Sales Representative for an update.");
            } else if (acquireClientTimeDiffers) {
                // Both the client-time and expired-license buttons end in LicenseExpiredException
                // and differ only in message.
                acquireClientTimeDiffers = false;
                throw new LicenseExpiredException(acquireTokenPrefix +
                        "The license subsystem has detected significant time change on your machine. " +
                        "Please correct time on your machine.");
            } else if (acquireUnexpectedError) {
                // The unexpected-error button is reported as LicenseInUseException.
                acquireUnexpectedError = false;
                throw new LicenseInUseException(acquireTokenPrefix +
                        "An unexpected license server error occurred.\n" +
                        "Please verify if the HTTP/HTTPS protocol in the license server address is correct.");
            }
        }
    }

    public void queryRefreshTokenError(final LicensedModule module) throws InvalidLicenseTokenException, ExpiredLicenseTokenException, LockNotFoundException,
            LicenseLockRevokedException {
        if (!enabledErrors.contains(ERROR_TYPE.REFRESH_LICENSE)) {
            return;
        }

        // Same flow as the acquire query: wait for the dialog, then throw for the first set flag
        // in this order or return normally if none is set.
        synchronized (queryLock) {
            showErrorAndWait(ERROR_TYPE.REFRESH_LICENSE, module);

            if (refreshValidationFailed) {
                refreshValidationFailed = false;
                throw new InvalidLicenseTokenException(refreshTokenPrefix +
                        "The License Server could not accept your license. " +
                        "Probably, the license was issued by another server.");
            } else if (refreshLicenseInvalid) {
                refreshLicenseInvalid = false;
                throw new ExpiredLicenseTokenException(refreshTokenPrefix +
                        "Your license has expired.");
            } else if (lockNotFound) {
                lockNotFound = false;
                throw new LockNotFoundException(refreshTokenPrefix +
                        "The license lock file was not found.");
            } else if (refreshClientTimeDiffers) {
                refreshClientTimeDiffers = false;
                throw new ExpiredLicenseTokenException(acquireTokenPrefix +
                        "The license subsystem has detected significant time change on your machine. " +
                        "Please correct time on your machine.");
            } else if (licenseRevoked) {
                licenseRevoked = false;
                throw new LicenseLockRevokedException(acquireTokenPrefix +
                        "The license administrator has interrupted your license session to free the license seat.");
            } else if (refreshUnexpectedError) {
                refreshUnexpectedError = false;
                throw new InvalidLicenseTokenException(refreshTokenPrefix +
                        "An unexpected license server error occurred.\n" +
                        "Please verify if the HTTP/HTTPS protocol in the license server address is correct.");
            }
        }
    }

    /**
     * Never shows a dialog or throws. It only takes and releases queryLock, so it waits until any
     * query in progress has finished.
     */
    public void queryReleaseTokenError() {
        synchronized (queryLock) {
        }
    }

    /**
     * Passes no module, so the dialog shows the plain title.
     */
    public void queryCreateTrialUserError() throws UserExistsException, UnableStartTrialException {
        if (!enabledErrors.contains(ERROR_TYPE.CREATE_TRIAL_USER)) {
            return;
        }
        synchronized (queryLock) {
            showErrorAndWait(ERROR_TYPE.CREATE_TRIAL_USER, null);

            if (userExists) {
                userExists = false;
                throw new UserExistsException(createTrialUserPrefix +
                        "You are trying to start the trial for an existing user.");
            } else if (trialAlreadyActivated) {
                trialAlreadyActivated = false;
                throw new UnableStartTrialException(createTrialUserPrefix +
                        "You are using the installer that has already been used.\n" +
                        "Please get a new trial version on our website.");
            }
        }
    }

    /**
     * The constant names are also the substrings the constructor searches for in the system
     * property.
     */
    private enum ERROR_TYPE {
        ACQUIRE_LICENSE,
        REFRESH_LICENSE,
        CREATE_TRIAL_USER
    }
}
