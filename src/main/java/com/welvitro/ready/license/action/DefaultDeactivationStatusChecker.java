package com.welvitro.ready.license.action;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.api.LicenseManagerService;

/**
 * An offline deactivation goes ahead when there is a licence and the user confirms it.
 */
public class DefaultDeactivationStatusChecker implements DeactivationStatusChecker {
    @Override
    public boolean deactivationAccepted(LicenseManagerService licenseManagerService) {
        // The presence check runs first, so no dialog is shown when there is no licence to remove.
        return licenseManagerService.isLicensePresent() && UISupport.confirm(
                "The license will be removed from this machine. Do you want to continue?", "Deactivate License");
    }
}
