/*
 * Connects the licence UI to the online sign-in, keeping the licence state manager it was built
 * with and a preferences object it writes to. Both login overloads end in signIn, which records
 * the licence source by enum name, logs in through the authenticator, and then gives each online
 * licence manager the licence that the state manager reports for its module. The on-premises
 * overload first sets the API endpoint and the stored server URL to the given server. The
 * constructor registers the facade on the event bus so that handleLogoutRequest receives logout
 * requests.
 */
package com.welvitro.ready.license;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.slm.onprem.SlmOnPremOidcLicenseFlowParameters;
import com.welvitro.ready.license.slm.saas.SlmSaasOidcLicenseFlowParameters;
import com.welvitro.ready.license.state.LogoutRequestEvent;
import com.welvitro.ready.license.ui.wizard.install.LicenseSource;
import com.welvitro.ready.slm.SlmLicenseManager;
import com.welvitro.ready.slm.SlmUrls;
import com.welvitro.ready.support.preferences.LicenseUserPreferences;

import net.engio.mbassy.listener.Handler;

/**
 * Signing in to the licence server and taking up the licences it gives, for the licence UI.
 */
@Singleton
public class LicenseFacade {
    private final LicenseStateManager licenseStateManager;
    /**
     * Written at every sign-in and logout: the source name each time, and the server URL for an
     * on-premises sign-in.
     */
    private final LicenseUserPreferences userPreferences = new LicenseUserPreferences();

    @Inject
    public LicenseFacade(LicenseStateManager licenseStateManager) {
        this.licenseStateManager = licenseStateManager;
        // This registration is what delivers LogoutRequestEvent to handleLogoutRequest; an
        // unregistered facade would never see a logout.
        EventBus.getEventBus().register(this);
    }

    public LicenseStateManager getLicenseStateManager() {
        return licenseStateManager;
    }

    /**
     * SaaS sign-in keeps the default endpoint, and only the source reaches signIn.
     */
    public void login(LicenseUserInterface userInterface, LicenseSource source, SlmSaasOidcLicenseFlowParameters parameters) {
        signIn(source);
    }

    /**
     * Signs in at the on-premises server given.
     */
    public void login(LicenseUserInterface userInterface, LicenseSource source, SlmOnPremOidcLicenseFlowParameters parameters) {
        // Set before signIn, so the endpoint override is already in place when the authenticator
        // logs in.
        SlmUrls.overrideApiEndpoint(parameters.getServerUrl());
        userPreferences.setFloatingLicenseServerUrl(parameters.getServerUrl());
        signIn(source);
    }

    /**
     * Signs in (asking for the account when there is no valid sign-in) and has each module take up
     * the licence the account holds.
     */
    private void signIn(LicenseSource source) {
        // Stored as the enum's name, the same form handleLogoutRequest writes for NO_LICENSE.
        userPreferences.setLicenseSource(source.name());
        LicenseBootstrap.getSlmToolsFactory().getAuthenticator().login(true);
        for (LicenseManagerService manager : licenseStateManager.getLicenseManagers()) {
            // Only online (SLM) managers are given a licence here; the state manager's other
            // managers are passed over.
            if (manager instanceof SlmLicenseManager) {
                LicensedModule module = manager.getLicensedModule();
                ((SlmLicenseManager) manager).notifyOfSlmLicenseAcquired(licenseStateManager.getLicense(module, true));
            }
        }
    }

    @Handler
    public void handleLogoutRequest(LogoutRequestEvent event) {
        // The source is reset before the sign-out call, so it already reads NO_LICENSE even if
        // logout fails.
        userPreferences.setLicenseSource(LicenseSource.NO_LICENSE.name());
        LicenseBootstrap.getSlmToolsFactory().getAuthenticator().logout();
    }
}
