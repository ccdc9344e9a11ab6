package com.welvitro.ready.slm.commands;

import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseService;
import com.welvitro.ready.license.events.LicenseLostMessage;

/**
 * This command could be used to check the licenses.
 * It does its work only when there is only one command within the command processor.
 */
public class CheckLicensesCommand extends BaseCommand implements Runnable {

    private final LicenseLostMessage.Reason lostReason;

    public CheckLicensesCommand(LicenseLostMessage.Reason lostReason) {
        this.lostReason = lostReason;
    }

    @Override
    public void execute() {
        if (isUiReady()) {
            // Only works when this command is the sole awaiting one, so a burst of queued checks
            // collapses into the last one.
            if (commandProcessor.getAwaitingCommandsCount() == 1) {
                final LicenseService licenseService = LicenseBootstrap.getLicenseService();

                // A null or NO_REASON reason is passed on as an empty string.
                if (lostReason != null && lostReason != LicenseLostMessage.Reason.NO_REASON) {
                    licenseService.checkLicenses(lostReason.toString());
                } else {
                    licenseService.checkLicenses("");
                }
            }
        } else {
            reExecute();
        }
    }

    @Override
    public void reExecute() {
        commandProcessor.scheduleCommand(new CheckLicensesCommand(lostReason));
    }
}
