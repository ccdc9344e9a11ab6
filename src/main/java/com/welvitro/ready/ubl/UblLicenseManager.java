/*
 * Adds to the license manager service an initialization call that takes an activation mode and
 * error and cancel flags and may throw IOException or InvalidLicenseException, plus a boolean
 * status query.
 */
package com.welvitro.ready.ubl;

import com.welvitro.ready.license.api.ActivationMode;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;

import java.io.IOException;

public interface UblLicenseManager extends LicenseManagerService {

    void initLicenseSupport(ActivationMode activationMode, boolean showErrors, boolean terminateOnCancel) throws IOException, InvalidLicenseException;
    boolean isUblLicenseInitialized();
}
