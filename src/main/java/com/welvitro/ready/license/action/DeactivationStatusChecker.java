package com.welvitro.ready.license.action;

import com.welvitro.ready.license.api.LicenseManagerService;

/**
 * Decides whether an offline deactivation of a module's licence may go ahead.
 */
public interface DeactivationStatusChecker {
    /**
     * True lets the deactivation proceed; false leaves the licence where it is.
     */
    boolean deactivationAccepted(LicenseManagerService licenseManagerService);
}
