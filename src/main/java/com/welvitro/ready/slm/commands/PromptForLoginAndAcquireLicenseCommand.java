/*
 * Makes sure the user is logged in and then acquires a license for the license dispatcher's
 * module. A valid auth token leads straight to a forced acquire. Otherwise a dialog on the Swing
 * event thread asks whether to log in: yes refreshes the auth token and then acquires, while no
 * removes the auth token and the license and reports the loss as a user logout. Until the UI is
 * ready the command schedules a copy of itself.
 */
package com.welvitro.ready.slm.commands;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.slm.tokens.auth.AuthTokenDispatcher;
import com.welvitro.ready.slm.tokens.license.LicenseTokenDispatcher;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

public class PromptForLoginAndAcquireLicenseCommand extends LicenseCheckAwareCommand {

    private final AuthTokenDispatcher authDispatcher;
    private final LicenseTokenDispatcher licenseDispatcher;

    public PromptForLoginAndAcquireLicenseCommand(final String message,
                                                  final String reason,
                                                  final AuthTokenDispatcher authDispatcher,
                                                  final LicenseTokenDispatcher licenseDispatcher) {
        super(message, reason);
        this.authDispatcher = authDispatcher;
        this.licenseDispatcher = licenseDispatcher;
    }

    /**
     * Passes true as the force flag, as AcquireLicenseTokenCommand does by default.
     */
    private void acquireLicenseAfterLogin() {
        slmToolsFactory.getLicenses().acquireLicense(licenseDispatcher.getLicensedModule(), true);
    }

    @Override
    public void execute() throws InvocationTargetException, InterruptedException {
        if (authDispatcher.isTokenValid(true)) {
            acquireLicenseAfterLogin();
            return;
        }
        if (isUiReady()) {
            // invokeAndWait runs the dialog on the event thread and blocks this thread until the
            // answer has been handled.
            SwingUtilities.invokeAndWait(
                    new Runnable() {
                        @Override
                        public void run() {
                            final boolean confirmed = UISupport.getDialogs().confirm(
                                    String.format("%s\n\n%s\n\n%s", message, reason, "Would you like to log in to proceed?"),
                                    "Login Required");
                            if (confirmed) {
                                try {
                                    authDispatcher.refreshToken(true);
                                } catch (Exception e) {
                                    // A failed refresh queues a new prompt whose reason text is
                                    // the exception message, so the next dialog shows why login
                                    // failed; execution then continues to the acquire below.
                                    commandProcessor.scheduleCommand(new PromptForLoginAndAcquireLicenseCommand(
                                            message,
                                            e.getMessage(),
                                            authDispatcher,
                                            licenseDispatcher));

                                }
                                acquireLicenseAfterLogin();
                            } else {
                                authDispatcher.removeToken();
                                licenseDispatcher.removeLicense(null);

                                // Reports USER_LOGOUT whatever reason text this prompt was built
                                // with.
                                slmToolsFactory.getNotifier().notifyAboutLicenseLost(
                                        licenseDispatcher.getLicensedModule(),
                                        LicenseLostMessage.Reason.USER_LOGOUT
                                );
                            }
                        }
                    }
            );
        } else {
            reExecute();
        }
    }

    @Override
    public void reExecute() {
        commandProcessor.scheduleCommand(new PromptForLoginAndAcquireLicenseCommand(
                message,
                reason,
                authDispatcher,
                licenseDispatcher));
    }
}
