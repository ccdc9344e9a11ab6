/*
 * Offers to start a trial of the given type when the auth token is not valid. The question is
 * shown on the Swing event thread while this thread waits; a no ends the command, and a yes asks
 * the auth dispatcher for a trial token. Until the UI is ready the command schedules a copy of
 * itself with the same message, reason, trial type and dispatcher.
 */
package com.welvitro.ready.slm.commands;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.slm.tokens.auth.AuthTokenDispatcher;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Command prompt for start of trial procedure.
 */
public class PromptForStartTrialCommand extends LicenseCheckAwareCommand {

    /**
     * Trial type code passed unchanged to acquireTrialToken and carried into every rescheduled
     * copy.
     */
    private final int trialType;
    private final AuthTokenDispatcher authDispatcher;

    public PromptForStartTrialCommand(final String message,
                                      final String reason,
                                      final int trialType,
                                      final AuthTokenDispatcher authDispatcher) {
        super(message, reason);
        this.trialType = trialType;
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
                                    String.format("%s\n\n%s\n\n%s", message, reason, "Would you like to start a trial?"),
                                    "Login Required");
                            // Declining leaves the auth token untouched, unlike
                            // PromptForLoginCommand, which removes it on a no.
                            if (!confirmed) {
                                return;
                            }
                            try {
                                slmToolsFactory.getTrialActivator();
                                authDispatcher.acquireTrialToken(trialType);
                            } catch (Exception e) {
                                // A failed trial request, from the factory call or the dispatcher,
                                // queues a new prompt that shows the exception message as its
                                // reason.
                                commandProcessor.scheduleCommand(new PromptForStartTrialCommand(
                                        message,
                                        e.getMessage(),
                                        trialType,
                                        authDispatcher));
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
        commandProcessor.scheduleCommand(new PromptForStartTrialCommand(
                message,
                reason,
                trialType,
                authDispatcher));
    }
}
