/*
 * Adapts an SLM License token and its module to the SlmLicenseInfo view. License terms are read
 * from the token, while the name, organization and email come from the authenticator's current
 * user, looked up again on every call. Dates are turned from the token's LocalDate values into
 * Date instants, and the trial flag takes precedence over the token's own type.
 */
package com.welvitro.ready.slm;

import com.welvitro.ready.license.LicenseType;
import com.welvitro.ready.license.api.LicenseProvider;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.slm.tokens.license.License;
import com.welvitro.ready.slm.tokens.user.UserProfile;
import com.welvitro.ready.slm.tools.SlmAuthenticator;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;

public class DefaultSlmLicenseInfo implements SlmLicenseInfo {

    private final License license;
    private final LicensedModule module;
    private final SlmAuthenticator authenticator;

    public DefaultSlmLicenseInfo(License license, LicensedModule module, SlmAuthenticator authenticator) {
        this.license = license;
        this.module = module;
        this.authenticator = authenticator;
    }

    @Override
    public String getName() {
        // Returns an empty string rather than null when no user is signed in; getOrganization and
        // getEmail follow the same rule.
        UserProfile up = authenticator.getCurrentUser();
        if (up != null) {
            return up.getDisplayName();
        }
        return "";
    }

    @Override
    public String getOrganization() {
        UserProfile up = authenticator.getCurrentUser();
        if (up != null) {
            return up.getCompanyName();
        }
        return "";
    }

    /**
     * Uses midnight in the JVM's default zone, so the same license date gives different instants
     * under different default zone settings.
     */
    private Date toDate(LocalDate ld) {
        ZonedDateTime zdt = ld.atStartOfDay(ZoneId.systemDefault());
        return Date.from(zdt.toInstant());
    }

    @Override
    public Date getLicenseStartDate() {
        return toDate(license.getCreatedDate());
    }

    @Override
    public Date getExpirationDate() {
        return toDate(license.getExpirationDate());
    }

    @Override
    public LicenseType getType() {
        // Trial is checked first, so a trial token reports TRIAL whatever type it carries.
        if (isTrial()) {
            return LicenseType.TRIAL;
        } else {
            return license.getType();
        }

    }

    @Override
    public String getLicenseId() {
        return license.getLicenseNumber();
    }

    @Override
    public String getMaxVUs() {
        return license.getMaxVUs();
    }

    @Override
    public String getModuleName() {
        return module.getModernName();
    }

    @Override
    public String getEmail() {
        UserProfile up = authenticator.getCurrentUser();
        if (up != null) {
            return up.getEmail();
        }
        return "";
    }

    @Override
    public LicensedModule getLicensedModule() {
        return module;
    }

    @Override
    public String getSalesForceId() {
        return "";
    }

    @Override
    public boolean isExpired() {
        // Counts as expired only when the token reports exactly zero days to expiration.
        if (license.getDaysToExpiration() == 0) {
            return true;
        }

        return false;
    }

    @Override
    public boolean isTrial() {
        return license.isTrial();
    }

    @Override
    public boolean isProfessional() {
        // The inverse of isTrial, so every non-trial token, whatever its type, counts as
        // professional.
        return !license.isTrial();
    }

    @Override
    public boolean isFixed() {
        // Reads the token's raw type rather than getType, so a trial token whose type is FIXED
        // still reports true.
        if (license.getType() == LicenseType.FIXED) {
            return true;
        }

        return false;
    }

    @Override
    public int getLicenseTimeout() {
        return 0;
    }

    @Override
    public String getProperty(String key, String defaultString) {
        return license.getProperty(key, defaultString);
    }

    @Override
    public LicenseProvider getProvider() {
        return LicenseProvider.SLM;
    }

    @Override
    public License getLicense() {
        return license;
    }
}
