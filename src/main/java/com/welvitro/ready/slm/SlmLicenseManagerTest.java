package com.welvitro.ready.slm;

import com.welvitro.ready.license.api.LicenseManagerService;

/**
 * Gives the legacy licence service an online licence manager falls back to.
 */
public interface SlmLicenseManagerTest {
    /**
     * The legacy service this manager wraps. Renewals unwrap to it before installing.
     */
    LicenseManagerService getLegacyLicenseManager();
}
