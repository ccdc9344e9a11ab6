package com.welvitro.ready.license.action;

import com.welvitro.ready.license.api.LicenseManagerService;

/**
 * Deactivates a module's licence on the licence server and removes it from this machine.
 */
public class DeactivateLicenseAction {
    public boolean perform(LicenseManagerService licenseManagerService) {
        // Any nonzero result from deactivateLicense counts as success; zero is failure.
        return licenseManagerService.deactivateLicense(true) != 0;
    }
}
