/*
 * Base for commands that follow their work with a license check: run() calls afterExecute after
 * every normal return of execute, so a check is queued even when execute only rescheduled itself
 * or returned early.
 */
package com.welvitro.ready.slm.commands;

import com.welvitro.ready.license.events.LicenseLostMessage;

/**
 * Provides an ability to run a license check procedure after command execution.
 */
abstract public class LicenseCheckAwareCommand extends BaseCommand {

    public LicenseCheckAwareCommand() {
    }

    public LicenseCheckAwareCommand(String message, String reason) {
        super(message, reason);
    }

    public LicenseCheckAwareCommand(String message, String reason, String question) {
        super(message, reason, question);
    }

    @Override
    protected void afterExecute() {
        commandProcessor.scheduleCommand(new CheckLicensesCommand(LicenseLostMessage.Reason.NO_REASON));
    }
}
