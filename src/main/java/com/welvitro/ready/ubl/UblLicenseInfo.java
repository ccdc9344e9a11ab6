/*
 * Adapts a License token and the LicensedModule it covers to the ModuleLicenseInfo interface, and
 * reports UBL as the provider. Dates, license number, type, trial flag and properties are read
 * from the token on each call, without caching, so answers follow the token's current state. The
 * module name comes from the LicensedModule, and the timeout is always zero.
 */
package com.welvitro.ready.ubl;

import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.api.LicenseProvider;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ubl.tokens.License;

import java.util.Date;

public class UblLicenseInfo implements ModuleLicenseInfo {

    private final License license;
    private final LicensedModule licensedModule;

    public UblLicenseInfo(License license, LicensedModule licensedModule) {
        this.license = license;
        this.licensedModule = licensedModule;
    }

    @Override
    public String getName() {
        return "com.welvitro.ready.ubl.UblLicenseInfo.getName";
    }

    @Override
    public String getOrganization() {
        return "com.welvitro.ready.ubl.UblLicenseInfo.getOrganization";
    }

    @Override
    public Date getLicenseStartDate() {
        return license.getCreatedDate();
    }

    @Override
    public Date getExpirationDate() {
        return license.getExpirationDate();
    }

    @Override
    public LicenseType getType() {
        // The trial flag overrides the token's own type, so a trial token reports TRIAL whatever
        // type it carries.
        return isTrial() ? LicenseType.TRIAL : license.getType();
    }

    @Override
    public String getLicenseId() {
        return license.getLicenseNumber();
    }

    @Override
    public String getModuleName() {
        return licensedModule.getModernName();
    }

    @Override
    public String getEmail() {
        return "com.welvitro.ready.ubl.UblLicenseInfo.getEmail";
    }

    @Override
    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    @Override
    public String getSalesForceId() {
        return "com.welvitro.ready.ubl.UblLicenseInfo.getSalesForceId";
    }

    @Override
    public boolean isExpired() {
        // The license counts as expired from the exact instant of expiration onward, because
        // equality gives compareTo 0 and 0 returns true. A null expiration date would make
        // Date.compareTo throw.
        Date today = new Date();
        if (today.compareTo(license.getExpirationDate()) >= 0)
            return true;
        return false;
    }

    @Override
    public boolean isTrial() {
        return license.isTrial();
    }

    @Override
    public boolean isProfessional() {
        // Always the exact complement of isTrial.
        return !license.isTrial();
    }

    @Override
    public boolean isFixed() {
        // Uses the raw token type, not getType, so a trial token whose type is FIXED or NAMED
        // still returns true here even though getType reports TRIAL.
        LicenseType type = license.getType();
        if (type == LicenseType.FIXED || type == LicenseType.NAMED)
            return true;
        return false;
    }

    @Override
    public int getLicenseTimeout() {
        return 0;
    }

    @Override
    public String getProperty(String name, String defaultValue) {
        // The token alone handles missing names and the default value.
        return license.getProperty(name, defaultValue);
    }

    @Override
    public LicenseProvider getProvider() {
        return LicenseProvider.UBL;
    }

}
