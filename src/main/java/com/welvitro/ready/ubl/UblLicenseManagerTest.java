/*
 * Exposes a second LicenseManagerService through a single getter.
 */
package com.welvitro.ready.ubl;

import com.welvitro.ready.license.api.LicenseManagerService;

public interface UblLicenseManagerTest {
    public LicenseManagerService getLegacyLicenseManager();
}
