package com.welvitro.ready.slm.commands;

import com.welvitro.ready.license.protection.LicensedModule;

/**
 * Command that used to acquire a license for the given module.
 * It invokes an appropriate method of the license tokens provider.
 */
@SuppressWarnings({"ConstantConditions"})
public class AcquireLicenseTokenCommand extends LicenseCheckAwareCommand {

    private final LicensedModule licensedModule;
    private final boolean forceAcquire;

    public AcquireLicenseTokenCommand(final LicensedModule licensedModule) {
        // Defaults to a forced acquire, the same flag the acquire-after-prompt paths pass.
        this(licensedModule, true);
    }

    public AcquireLicenseTokenCommand(final LicensedModule licensedModule, final boolean forceAcquire) {
        this.licensedModule = licensedModule;
        this.forceAcquire = forceAcquire;
    }

    @Override
    public void execute() {
        // Without a ready UI the work is rescheduled as a fresh copy instead of run now, so it
        // repeats until the main frame exists.
        if (isUiReady()) {
            slmToolsFactory.getLicenses().acquireLicense(licensedModule, forceAcquire);
        } else {
            reExecute();
        }
    }

    @Override
    public void reExecute() {
        commandProcessor.scheduleCommand(new AcquireLicenseTokenCommand(licensedModule, forceAcquire));
    }
}
