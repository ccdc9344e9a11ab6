/*
 * Asks the user to log in when the auth token is not valid, and does nothing when it is. The
 * question runs on the Swing event thread while this thread waits; yes refreshes the token, and no
 * removes it. Until the UI is ready the command schedules a copy of itself, and as a
 * license-check-aware command it queues a license check after each normal return.
 */
package com.welvitro.ready.slm.commands;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.slm.tokens.auth.AuthTokenDispatcher;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * The command is used to prompt the user to log in.
 */
public class PromptForLoginCommand extends LicenseCheckAwareCommand {

    private final AuthTokenDispatcher authDispatcher;

    public PromptForLoginCommand(final String message,
                                 final String reason,
                                 final AuthTokenDispatcher authDispatcher) {
        super(message, reason);
        this.authDispatcher = authDispatcher;
    }

    @Override
    public void execute() throws InvocationTargetException, InterruptedException {
        if (authDispatcher.isTokenValid(true)) {
            return;
        }
        if (isUiReady()) {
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
                                    // If the refresh throws, a fresh prompt is queued with the
                                    // exception message as its reason, so the user is asked again
                                    // with the failure shown; this repeats for every failed
                                    // attempt the user confirms.
                                    commandProcessor.scheduleCommand(new PromptForLoginCommand(
                                            message,
                                            e.getMessage(),
                                            authDispatcher));
                                }
                            } else {
                                authDispatcher.removeToken();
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
        commandProcessor.scheduleCommand(new PromptForLoginCommand(
                message,
                reason,
                authDispatcher));
    }
}
