package com.welvitro.ready.license;

import com.google.inject.Singleton;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.state.LicenseState;
import com.welvitro.ready.slm.SlmProduct;
import com.welvitro.ready.slm.tokens.license.License;
import com.welvitro.ready.slm.tokens.license.LicenseStatusInformation;
import com.welvitro.ready.slm.tokens.user.UserProfile;
import com.welvitro.ready.slm.tools.SlmLicenses;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The licences of the product's modules, held through the online licensing client: who is signed
 * in, what the licence server offers, and acquiring and releasing each module's licence.
 */
@Singleton
public class LicenseStateManager implements LicenseState {

    /**
     * Fetched anew on every call; this class keeps no reference to the licences.
     */
    private static SlmLicenses licenses() {
        return LicenseBootstrap.getSlmToolsFactory().getLicenses();
    }

    public LicenseManagerService getForModule(LicensedModule module) {
        return LicenseBootstrap.getLicenseService().getLicenseManager(module);
    }

    @Override
    public List<LicenseManagerService> getLicenseManagers() {
        return LicenseBootstrap.getLicenseService().getLicensedModules().stream()
                .map(this::getForModule)
                .collect(Collectors.toList());
    }

    /**
     * The signed-in user; null when nobody is signed in. The module does not matter: one account
     * holds all licences.
     */
    public UserProfile getCurrentUser(LicensedModule module) {
        // A token that is not valid counts as signed out, so the user is not asked for.
        if (!LicenseBootstrap.getSlmToolsFactory().getAuthenticator().isAuthTokenValid()) {
            return null;
        }
        return LicenseBootstrap.getSlmToolsFactory().getAuthenticator().getCurrentUser();
    }

    @Override
    public UserProfile getCurrentUser(SlmProduct product) {
        // The product is ignored. The module overload ignores its argument too, so null is enough.
        return getCurrentUser((LicensedModule) null);
    }

    public Map<Integer, LicenseStatusInformation> getLicenseStatuses() {
        return licenses().getLicenseStatuses();
    }

    /**
     * The module's licence, acquired from the licence server first when asked to.
     */
    public License getLicense(LicensedModule module, boolean acquire) {
        if (acquire) {
            // Acquires with the flag false; atLeastOneLicenseAvailableForceAcquire passes true.
            licenses().acquireLicense(module, false);
        }
        return licenses().getLicense(module);
    }

    public void releaseLicense(LicensedModule module) {
        licenses().releaseLicense(module, true);
    }

    public void removeDisabledLicense(LicensedModule module) {
        licenses().enableLicense(module);
    }

    @Override
    public boolean atLeastOneLicenseAvailable() {
        // True as soon as one manager's licence is valid; false when no modules are licensed.
        return getLicenseManagers().stream().anyMatch(LicenseManagerService::isLicenseValid);
    }

    public boolean atLeastOneLicenseAvailableForceAcquire() {
        // Every module is acquired before anything is checked, even after one licence is already
        // held. An exception from one acquisition ends the loop.
        for (LicensedModule module : LicenseBootstrap.getLicenseService().getLicensedModules()) {
            licenses().acquireLicense(module, true);
        }
        return atLeastOneLicenseAvailable();
    }
}
