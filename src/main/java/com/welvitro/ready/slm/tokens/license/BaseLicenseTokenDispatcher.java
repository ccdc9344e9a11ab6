/*
 * Holds the one licence token of a module and the file storage it is loaded from. Subclasses
 * supply the storage and the conversion from a stored token to a licence token. doLoadToken reads
 * under lock(false) and converts, and loadToken caches the result. Validity tests only the cached
 * token. removeLicense calls releaseLicense, logs an IOException instead of failing, and then
 * deletes the stored token.
 */
package com.welvitro.ready.slm.tokens.license;

import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.slm.SlmConsts;
import com.welvitro.ready.slm.storage.FileBasedTokenStorage;
import com.welvitro.ready.slm.tokens.ErrorEmulator;
import com.welvitro.ready.slm.tokens.Token;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.tokens.IdleCounter;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The licence token of one module and the storage it is kept in; subclasses acquire, refresh and
 * release it.
 */
public abstract class BaseLicenseTokenDispatcher<T extends LicenseToken, S extends Token, Storage extends FileBasedTokenStorage<S, ?>>
        implements LicenseTokenDispatcher {
    /**
     * One logger, named by SlmConsts, shared by every dispatcher.
     */
    protected static final Logger licenseLog = LoggerFactory.getLogger(SlmConsts.LICENSE_LOG_NAME);

    protected final LicensedModule licensedModule;
    protected final FingerprintTokenDispatcher fingerprintTokenDispatcher;
    protected final IdleCounter idleCounter;
    protected final ErrorEmulator errorEmulator;
    /**
     * Created in the constructor by createTokenStorage. A subclass's implementation runs before
     * the subclass constructor, so it cannot rely on fields that constructor sets.
     */
    protected final Storage licenseTokenStorage;
    /**
     * Null until loadToken or a subclass sets it, and again after release or remove.
     */
    protected T licenseToken;

    protected BaseLicenseTokenDispatcher(LicensedModule licensedModule, FingerprintTokenDispatcher fingerprintTokenDispatcher,
                                         IdleCounter idleCounter, ErrorEmulator errorEmulator) {
        this.licensedModule = licensedModule;
        this.fingerprintTokenDispatcher = fingerprintTokenDispatcher;
        this.idleCounter = idleCounter;
        this.errorEmulator = errorEmulator;
        // Called from this constructor, before any subclass constructor body runs.
        this.licenseTokenStorage = createTokenStorage();
    }

    protected abstract Storage createTokenStorage();

    protected abstract T convertStoredTokenToToken(S storedToken);

    protected T doLoadToken() {
        licenseTokenStorage.lock(false);
        try {
            S storedToken = licenseTokenStorage.load();
            // Empty storage gives null without calling the converter.
            return storedToken == null ? null : convertStoredTokenToToken(storedToken);
        } finally {
            licenseTokenStorage.unlock();
        }
    }

    @Override
    public void loadToken(AuthToken authToken) {
        // The auth token is not used here; a missing file leaves licenseToken null.
        licenseToken = doLoadToken();
    }

    @Override
    public T getToken() {
        return licenseToken;
    }

    /**
     * A token counts when it is there, not disabled and, for a strict check, not past its expiration date.
     */
    @Override
    public boolean isTokenValid(boolean strict) {
        // Indeterminate tokens fail as well, even for a non-strict check.
        if (licenseToken == null || licenseToken.isDisabled() || licenseToken.isIndeterminate()) {
            return false;
        }
        if (!strict) {
            return true;
        }
        try {
            // In a strict check, an expired token or one not yet issued makes checkExpirationDate
            // throw, and that becomes false.
            licenseToken.checkExpirationDate();
            return true;
        } catch (InvalidLicenseTokenException | ExpiredLicenseTokenException e) {
            return false;
        }
    }

    @Override
    public boolean hasStoredToken() {
        return licenseTokenStorage.isExists();
    }

    @Override
    public void releaseToken() {
        // Forgets only the cached token; the file stays in storage.
        licenseToken = null;
    }

    @Override
    public void removeToken() {
        licenseTokenStorage.remove();
        licenseToken = null;
    }

    /**
     * Releases the licence on the server, then forgets the stored token.
     */
    @Override
    public void removeLicense(AuthToken authToken) {
        try {
            // Only an IOException from the release is caught; any other exception propagates and
            // skips removeToken.
            releaseLicense(authToken, false);
        } catch (IOException e) {
            licenseLog.debug(String.format("Unable to release the license for %s: %s", getModuleName(), e.getMessage()));
        }
        // Also runs after a logged IOException, so the local token is dropped in that case too.
        removeToken();
    }

    @Override
    public LicensedModule getLicensedModule() {
        return licensedModule;
    }

    @Override
    public String getModuleName() {
        return licensedModule.getModernName();
    }
}
