/*
 * Looks up the module's licence manager through the global licence service and passes the acquired
 * licence to it only when that manager is an SlmLicenseManager. The preference that records the
 * licence source is set to ONLINE whenever the licence is non-null, whatever kind of manager the
 * module has.
 */
package com.welvitro.ready.license.slm;

import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.wizard.install.LicenseSource;
import com.welvitro.ready.slm.SlmLicenseManager;
import com.welvitro.ready.slm.tokens.license.License;
import com.welvitro.ready.support.preferences.LicenseUserPreferences;

/**
 * Tells a module's online licence manager that the licence wizard acquired its licence, and records
 * that the licence is held online.
 */
public class Notifier {
    private final LicenseUserPreferences userPreferences;

    public Notifier(LicenseUserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }

    public void notifyOfSlmLicenseAcquired(License license, LicensedModule module) {
        LicenseManagerService manager = LicenseBootstrap.getLicenseService().getLicenseManager(module);
        if (manager instanceof SlmLicenseManager) {
            ((SlmLicenseManager) manager).notifyOfSlmLicenseAcquired(license);
        }
        // A null licence is still passed to the SLM manager above, but it leaves the stored
        // licence source unchanged.
        if (license != null) {
            userPreferences.setLicenseSource(LicenseSource.ONLINE.name());
        }
    }
}
