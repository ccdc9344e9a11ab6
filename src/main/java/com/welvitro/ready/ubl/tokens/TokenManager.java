package com.welvitro.ready.ubl.tokens;

import com.welvitro.ready.license.protection.LicensedModule;

import java.util.List;

public interface TokenManager {
    /**
     * Validates the stored auth token, checks for the auth token file existence and
     * doesn't verify Second's guy.
     *
     * @return 'true' if there is an existent auth token file.
     */
    boolean hasStoredAuthToken();
    /**
     * True when the current session comes from temporary access rather than a stored login.
     */
    boolean isTemporaryAccessUsed();
    boolean activateTrialLicenses(String moduleId);
    List<LicensedModule> activateTrialLicenses(List<LicensedModule> licensedModules);
    /**
     * The second flag allows a temporary pass login when no cached login information exists.
     */
    void login(boolean initialize, boolean loginUsingTempPassIfNoCachedInfo);
    void logout();
    UserProfile getCurrentUser();
    void changePassword();
    void resetPassword();
    License getLicense(LicensedModule module);
    License loadLicense(LicensedModule module);
    License acquireLicense(LicensedModule module);
    void releaseLicense(LicensedModule module, boolean replacedByInvalidLicenseToken);
    void enableLicense(LicensedModule module);
    void addNotificationRule(NotificationRule rule);
    void removeNotificationRule(NotificationRule rule);
    void processInitializationErrors();
    /**
     * Smallest number of hours left before any license expires.
     */
    int getMinHoursTillExpiration();
    void scheduleLicenseCheck();

    enum NotificationRule {
        IGNORE_ACQUIRE_LICENSE_ERRORS, IGNORE_ACQUIRE_LICENSE_NO_LICENSE_FOUND, IGNORE_ACQUIRE_LICENSE_EXPIRED
    }
}
