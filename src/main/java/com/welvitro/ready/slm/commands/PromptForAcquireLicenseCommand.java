/*
 * Asks the user whether to acquire a license for the dispatcher's module and acts on the answer.
 * It stops silently when the dispatcher reports the license as locked or its token is disabled. If
 * the license manager window is open, it shows an error and sends a license-lost notice instead of
 * asking; otherwise a yes triggers a forced acquire, and a no disables the token and sends a
 * license-lost notice. Until the UI is ready it schedules a copy of itself.
 */
package com.welvitro.ready.slm.commands;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.ui.action.LicenseManagerAction;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.slm.tokens.license.LicenseToken;
import com.welvitro.ready.slm.tokens.license.LicenseTokenDispatcher;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * The command is used to prompt the user to acquire a license.
 * It can be executed only if the license is not locked and the token is not disabled.
 */
public class PromptForAcquireLicenseCommand extends LicenseCheckAwareCommand {

    private final LicenseTokenDispatcher tokenDispatcher;
    private final LicenseLostMessage.Reason lostReason;

    public PromptForAcquireLicenseCommand(final LicenseTokenDispatcher tokenDispatcher,
                                          final LicenseLostMessage.Reason lostReason,
                                          final String message,
                                          final String reason,
                                          final String question) {
        super(message, reason, question);
        this.tokenDispatcher = tokenDispatcher;
        this.lostReason = lostReason;
    }

    @Override
    public void execute() throws InvocationTargetException, InterruptedException {
        if (tokenDispatcher.isLicenseLocked()) {
            return;
        }

        // A null token passes this check; it only means a no answer below has no token to disable.
        final LicenseToken token = tokenDispatcher.getToken();
        if (token != null && token.isDisabled()) {
            return;
        }

        if (isUiReady()) {
            final LicensedModule licensedModule = tokenDispatcher.getLicensedModule();
            if (LicenseManagerAction.isLicenseManagerOpened()) {
                UISupport.getDialogs().showErrorMessage(String.format("%s\n\n%s", message, reason));
                slmToolsFactory.getNotifier().notifyAboutLicenseLost(licensedModule, lostReason);
            } else {
                // One-element array so the anonymous Runnable, which can only capture effectively
                // final locals, can hand the answer back.
                final boolean[] confirmed = {false};
                // invokeAndWait blocks this thread until the dialog closes on the event thread, so
                // confirmed[0] is set before it is read; an interrupt or a dialog exception
                // surfaces as the checked exceptions handled in run().
                SwingUtilities.invokeAndWait(
                        new Runnable() {
                            @Override
                            public void run() {
                                confirmed[0] = UISupport.getDialogs().confirm(
                                        String.format("%s\n\n%s\n\n%s", message, reason, question), "License Required"
                                );
                            }
                        }
                );
                if (confirmed[0]) {
                    slmToolsFactory.getLicenses().acquireLicense(licensedModule, true);
                } else if (token != null) {
                    token.disable();
                    slmToolsFactory.getNotifier().notifyAboutLicenseLost(tokenDispatcher.getLicensedModule(), LicenseLostMessage.Reason.NO_REASON);
                }
            }
        } else {
            reExecute();
        }
    }

    @Override
    public void reExecute() {
        commandProcessor.scheduleCommand(new PromptForAcquireLicenseCommand(
                tokenDispatcher,
                lostReason,
                message,
                reason,
                question));
    }
}
