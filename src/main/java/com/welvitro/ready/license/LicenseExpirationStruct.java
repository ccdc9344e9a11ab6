package com.welvitro.ready.license;

import com.welvitro.ready.license.protection.LicensedModule;

/**
 * A module's licence that expires soon or has expired: the days left (negative once expired) and
 * its licence number.
 */
public class LicenseExpirationStruct {
    private final LicensedModule licensedModule;
    /**
     * Negative once the licence has expired.
     */
    private final long daysLeft;
    private final boolean professional;
    private final String licenseId;

    /**
     * Immutable: every field is final and set only here.
     */
    public LicenseExpirationStruct(LicensedModule licensedModule, long daysLeft, boolean professional, String licenseId) {
        this.licensedModule = licensedModule;
        this.daysLeft = daysLeft;
        this.professional = professional;
        this.licenseId = licenseId;
    }

    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    public long getDaysLeft() {
        return daysLeft;
    }

    public boolean isProfessional() {
        return professional;
    }

    public String getLicenseId() {
        return licenseId;
    }
}
