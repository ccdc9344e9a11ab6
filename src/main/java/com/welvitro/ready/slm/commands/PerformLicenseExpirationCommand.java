/*
 * Tells the notifier that a module's license was lost once the UI is ready, unless a license for
 * that module is present by the time the command runs; while the UI is not ready it schedules a
 * copy carrying the same module and reason.
 */
package com.welvitro.ready.slm.commands;

import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.protection.LicensedModule;

/**
 * Notify about a license lock procedure.
 */
public class PerformLicenseExpirationCommand extends LicenseCheckAwareCommand {

    private final LicensedModule licensedModule;
    private final LicenseLostMessage.Reason lostReason;

    public PerformLicenseExpirationCommand(final LicensedModule licensedModule, final LicenseLostMessage.Reason lostReason) {
        this.licensedModule = licensedModule;
        this.lostReason = lostReason;
    }

    @Override
    public void execute() {
        // Checked before the UI test, so a license present while waiting drops the notice without
        // rescheduling.
        if (slmToolsFactory.getLicenses().getLicense(licensedModule) != null) {
            return;
        }
        if (isUiReady()) {
            slmToolsFactory.getNotifier().notifyAboutLicenseLost(licensedModule, lostReason);
        } else {
            reExecute();
        }
    }

    @Override
    public void reExecute() {
        commandProcessor.scheduleCommand(new PerformLicenseExpirationCommand(licensedModule, lostReason));
    }
}
