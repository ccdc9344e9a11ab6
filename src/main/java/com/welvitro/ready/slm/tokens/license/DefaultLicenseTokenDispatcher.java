/*
 * Acquires, refreshes and releases a server-issued license token for one module through
 * DefaultLicenseTokenService. The current token lives in the inherited licenseToken field, and a
 * copy is kept in a LicenseTokenStorage named after the module. Each storage write happens between
 * lock(true) and an unlock in finally. licenseLocked is set after a successful acquire or refresh,
 * and cleared when either server call fails or after a server release. Errors that make the token
 * unusable remove the stored copy and clear the field. Network or refresh failures keep the old
 * token as long as its expiration check passes.
 */
package com.welvitro.ready.slm.tokens.license;

import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.slm.exceptions.CorruptedTokenVerifierException;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.LicenseAssignmentRevokedException;
import com.welvitro.ready.ubl.exceptions.LicenseExpiredException;
import com.welvitro.ready.slm.exceptions.LicenseInUseException;
import com.welvitro.ready.ubl.exceptions.LicenseLockRevokedException;
import com.welvitro.ready.ubl.exceptions.LockNotFoundException;
import com.welvitro.ready.ubl.exceptions.NoLicenseFoundException;
import com.welvitro.ready.ubl.exceptions.RefreshLicenseTokenException;
import com.welvitro.ready.slm.exceptions.UnexpectedLicenseServerErrorException;
import com.welvitro.ready.slm.services.BaseService;
import com.welvitro.ready.slm.services.DefaultLicenseTokenService;
import com.welvitro.ready.slm.services.LicenseTokenService;
import com.welvitro.ready.slm.tokens.ErrorEmulator;
import com.welvitro.ready.ubl.tokens.IdleCounter;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.slm.tokens.client.FingerprintToken;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;

import java.io.IOException;

public class DefaultLicenseTokenDispatcher extends BaseLicenseTokenDispatcher<LicenseToken, LicenseToken, LicenseTokenStorage> {
    private final LicenseTokenService tokenService;
    /**
     * Reported by isLicenseLocked; it follows server outcomes, not whether a token is held.
     */
    private boolean licenseLocked = false;

    public DefaultLicenseTokenDispatcher(LicensedModule licensedModule, FingerprintTokenDispatcher fingerprintTokenDispatcher, IdleCounter idleCounter, ErrorEmulator errorEmulator) {
        super(licensedModule, fingerprintTokenDispatcher, idleCounter, errorEmulator);
        tokenService = new DefaultLicenseTokenService();
    }

    @Override
    public void loadToken(AuthToken authToken) {
        if (authToken != null) {
            super.loadToken(authToken);
        }
    }

    @Override
    protected LicenseTokenStorage createTokenStorage() {
        String tokenName = licensedModule.getModernName();
        return new LicenseTokenStorage(tokenName, fingerprintTokenDispatcher);
    }

    @Override
    protected LicenseToken convertStoredTokenToToken(LicenseToken storedToken) {
        // Stored and live tokens share one type, so no conversion is needed.
        return storedToken;
    }

    @Override
    public void acquireToken(AuthToken authToken) throws CorruptedTokenVerifierException, InvalidAuthTokenException, InvalidLicenseTokenException, ExpiredLicenseTokenException, NoLicenseFoundException, LicenseInUseException, LicenseExpiredException, UnexpectedLicenseServerErrorException, IOException {
        // Without an auth token nothing is acquired and no error is raised.
        if (authToken == null) {
            return;
        }

        if (errorEmulator != null) {
            errorEmulator.queryAcquireTokenError(licensedModule);
        }

        LicenseToken oldLicenseToken = licenseToken;
        FingerprintToken currentFingerprintToken = fingerprintTokenDispatcher.getToken();

        LicenseToken newLicenseToken = null;
        // With no held token, the stored one is loaded; if that copy was disabled by an earlier
        // release, a new token is requested before the lock is taken. Any failure there makes the
        // disabled token current and returns quietly.
        if (licenseToken == null) {
            oldLicenseToken = doLoadToken();

            if (oldLicenseToken != null && oldLicenseToken.isDisabled()) {
                try {
                    newLicenseToken = tokenService.acquire(licensedModule.getSlmProductId(), authToken, currentFingerprintToken);
                } catch (Exception e) {
                    licenseLocked = false;
                    licenseToken = oldLicenseToken;
                    return;
                }
            }
        } else if (licenseToken.isDisabled()) {
            return;
        }

        licenseTokenStorage.lock(true);

        try {
            try {
                // newLicenseToken is set only in the disabled-stored case; otherwise the server
                // request happens here, under the lock.
                if (newLicenseToken == null) {
                    licenseToken = tokenService.acquire(licensedModule.getSlmProductId(), authToken, currentFingerprintToken);
                } else {
                    licenseToken = newLicenseToken;
                }
            } catch (Exception e) {
                licenseLocked = false;
                throw e;
            }
            licenseLocked = true;
            licenseTokenStorage.save(licenseToken);
        } catch (IOException e) {
            licenseToken = oldLicenseToken;
            if (licenseToken == null) {
                throw e;
            }
            String errorMessage = String.format("Unable to get a license for the %s module.", licensedModule.getModernName());
            BaseService.logErrorWithExceptionAsReason(licenseLog, errorMessage, e);
            return;
        } catch (CorruptedTokenVerifierException | InvalidAuthTokenException | InvalidLicenseTokenException | ExpiredLicenseTokenException | LicenseInUseException | NoLicenseFoundException  | LicenseExpiredException e) {
            licenseTokenStorage.remove();
            licenseToken = null;
            throw e;
        } finally {
            licenseTokenStorage.unlock();
        }
    }

    @Override
    public void refreshToken(AuthToken authToken) throws CorruptedTokenVerifierException, InvalidLicenseTokenException, ExpiredLicenseTokenException, LicenseLockRevokedException, LicenseAssignmentRevokedException, LockNotFoundException {
        if (licenseToken == null || licenseToken.isDisabled()) {
            return;
        }

        licenseTokenStorage.lock(true);

        try {
            try {
                if (errorEmulator != null) {
                    errorEmulator.queryRefreshTokenError(licensedModule);
                }

                FingerprintToken fingerprintToken = fingerprintTokenDispatcher.getToken();
                LicenseToken token;
                try {
                    // The service gets the current token, a fresh fingerprint and the idle
                    // counter.
                    token = tokenService.refresh(licenseToken, fingerprintToken, idleCounter);
                } catch (Exception e) {
                    licenseLocked = false;
                    throw e;
                }
                // Storage is written before the field is replaced, so a failed save keeps the old
                // token in memory.
                licenseTokenStorage.save(token);
                licenseToken = token;
                licenseLocked = true;
            } catch (RefreshLicenseTokenException | IOException e) {
                licenseToken.checkExpirationDate();
                // ignore
            } catch (LockNotFoundException e) {
                // LockNotFoundException reaches the caller after the expiry check; storage is
                // removed only if the check itself fails.
                licenseToken.checkExpirationDate();
                throw e;
            }
        } catch (InvalidLicenseTokenException | ExpiredLicenseTokenException | LicenseLockRevokedException | LicenseAssignmentRevokedException e) {
            licenseTokenStorage.remove();
            licenseToken = null;
            throw e;
        } finally {
            licenseTokenStorage.unlock();
        }
    }

    @Override
    public boolean releaseLicense(AuthToken authToken, boolean disableToken) throws IOException {
        // removeEmpty runs on every call, before the early returns.
        licenseTokenStorage.removeEmpty();

        if (licenseToken == null) {
            return true;
        }

        if (authToken == null) {
            return true;
        }

        try {
            // The server release is skipped for disabled or indeterminate tokens.
            if (!licenseToken.isDisabled() && !licenseToken.isIndeterminate()) {

                if (errorEmulator != null) {
                    errorEmulator.queryReleaseTokenError();
                }

                tokenService.release(licenseToken, authToken);
                licenseLocked = false;
            }
        } finally {
            // This runs even if the server release throws. With disableToken, the token is marked
            // disabled and saved, which lets acquireToken later find a disabled stored copy;
            // otherwise only the field is cleared.
            if (disableToken) {
                licenseToken.disable();
                licenseTokenStorage.lock(true);
                try {
                    licenseTokenStorage.save(licenseToken);
                } finally {
                    licenseTokenStorage.unlock();
                }
            } else {
                licenseToken = null;
            }
        }
        return true;
    }

    @Override
    public LicenseTokenDispatcherType getType() {
        return LicenseTokenDispatcherType.GENERIC_TOKEN_DISPATCHER;
    }

    @Override
    public boolean isLicenseLocked() {
        return licenseLocked;
    }
}
