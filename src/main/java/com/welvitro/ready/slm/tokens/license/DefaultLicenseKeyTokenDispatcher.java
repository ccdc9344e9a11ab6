/*
 * Manages the license-key token of one licensed module. Its storage holds a
 * LicenseKeyTokenContainer, from which the token for this module is picked. acquireToken does
 * nothing, and refreshToken only rechecks the expiration date of the held token. When asked to
 * disable, releaseLicense asks the user to confirm, shows the uninstall dialog and deletes the
 * token from the stored container under the storage lock. The license counts as locked whenever a
 * token is held.
 */
package com.welvitro.ready.slm.tokens.license;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.slm.tokens.ErrorEmulator;
import com.welvitro.ready.ubl.tokens.IdleCounter;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;
import com.welvitro.ready.license.ui.UninstallLicenseKeyDialog;
import com.welvitro.ready.slm.services.DefaultLicenseKeyService;

import java.awt.Window;
import java.io.IOException;

import javax.swing.FocusManager;

public class DefaultLicenseKeyTokenDispatcher extends BaseLicenseTokenDispatcher<
        LicenseKeyToken,
        LicenseKeyTokenContainer,
        LicenseKeyTokenContainerStorage> {

    DefaultLicenseKeyTokenDispatcher(LicensedModule licensedModule, FingerprintTokenDispatcher fingerprintTokenDispatcher,
                                     IdleCounter idleCounter, ErrorEmulator errorEmulator) {
        super(licensedModule, fingerprintTokenDispatcher, idleCounter, errorEmulator);
    }

    @Override
    protected LicenseKeyTokenContainerStorage createTokenStorage() {
        return new LicenseKeyTokenContainerStorage(fingerprintTokenDispatcher);
    }

    @Override
    protected LicenseKeyToken convertStoredTokenToToken(LicenseKeyTokenContainer storedToken) {
        // Returns null when the container has no key token for this module.
        if (storedToken.hasLicenseKeyToken(licensedModule)) {
            return storedToken.getLicenseKeyToken(licensedModule);
        }
        return null;
    }

    @Override
    public void acquireToken(AuthToken authToken) {
    }

    @Override
    public void refreshToken(AuthToken authToken) throws InvalidLicenseTokenException, ExpiredLicenseTokenException {
        if (licenseToken == null || licenseToken.isDisabled()) {
            return;
        }

        try {
            licenseToken.checkExpirationDate();
        } catch (InvalidLicenseTokenException | ExpiredLicenseTokenException e) {
            licenseToken = null;
            throw e;
        }
    }

    @Override
    public boolean releaseLicense(AuthToken authToken, boolean disableToken) throws IOException {
        // Without disabling there is nothing to do, and true reports the release as done.
        if (!disableToken) {
            return true;
        }

        LicenseKeyToken token = getToken();

        if (token == null || token.isDisabled()) {
            return true;
        }

        // The stored copy is loaded to compare it with the held token; if storage has none, or its
        // copy is disabled, only the held reference is cleared.
        LicenseKeyToken savedLicenseToken = doLoadToken();

        if (savedLicenseToken == null || savedLicenseToken.isDisabled()) {
            licenseToken = null;
            return true;
        }

        // Tokens are compared by their toString text; if they differ, nothing is uninstalled and
        // true is still returned.
        if (token.toString().equals(savedLicenseToken.toString())) {
            boolean confirmation = UISupport.confirm("The license should only be uninstalled if you're moving it to another user or machine.\n\n Are you sure you want to uninstall it?", "Uninstall Offline License");

            if (!confirmation) {
                // Declining leaves storage and the held token unchanged and reports false.
                return false;
            }

            Window window = FocusManager.getCurrentManager().getActiveWindow();
            // The dialog is modal, so the deletion below runs only after it closes.
            new UninstallLicenseKeyDialog(window, token, DefaultLicenseKeyService::storeReleaseData).showModal();

            // Load, delete and save run under the storage lock, which is released in finally even
            // when saving throws.
            licenseTokenStorage.lock(true);
            try {
                LicenseKeyTokenContainer container = licenseTokenStorage.load();
                container.deleteLicenseKeyToken(token);
                licenseTokenStorage.save(container);
            } finally {
                licenseTokenStorage.unlock();
            }

            licenseToken = null;
        }
        return true;
    }

    @Override
    public LicenseTokenDispatcherType getType() {
        return LicenseTokenDispatcherType.KEY_TOKEN_DISPATCHER;
    }

    @Override
    public boolean isLicenseLocked() {
        return licenseToken != null;
    }
}
