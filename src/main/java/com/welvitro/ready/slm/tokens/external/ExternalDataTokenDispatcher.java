/*
 * Loads the shared file into one cached ExternalDataToken and writes changes back. refreshToken
 * first reloads the file, then overlays whichever of auth token, fingerprint id and user profile
 * the Params carry, then saves. Fields it is not given keep the values already in the file.
 * removeToken clears the sign-in data but keeps the machine id, and hasStoredToken counts the file
 * only when it holds an auth token.
 */
package com.welvitro.ready.slm.tokens.external;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.slm.storage.FileBasedTokenStorage;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.slm.tokens.auth.AuthTokenType;
import com.welvitro.ready.slm.tokens.client.FingerprintToken;
import com.welvitro.ready.slm.tokens.user.UserProfile;
import com.welvitro.ready.ubl.tokens.TokenDispatcher;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Reads and updates the data file shared with the vendor's other desktop tools (unencrypted, in the
 * user's home).
 */
public class ExternalDataTokenDispatcher implements TokenDispatcher<ExternalDataToken, ExternalDataTokenDispatcher.Params> {
    /**
     * The storage is built with super(false) and rooted at user.home, not at the default storage
     * folder.
     */
    private final Storage storage = new Storage();
    private ExternalDataToken token;

    private void store() {
        storage.lock(true);
        try {
            storage.save(token);
        } finally {
            storage.unlock();
        }
    }

    @Override
    public void acquireToken(Params params) {
        // Reads run under lock(false) and writes under lock(true), with unlock in finally.
        storage.lock(false);
        try {
            ExternalDataToken savedToken = storage.load();
            // A missing or unreadable file keeps the token already cached, if there is one.
            if (savedToken != null) {
                token = savedToken;
            }
        } finally {
            storage.unlock();
        }
        // Guarantees a non-null token after acquire, so refreshToken can call setters without a
        // check.
        if (token == null) {
            token = new ExternalDataToken();
        }
    }

    @Override
    public void refreshToken(Params params) {
        // Reloading first picks up changes made to the file since the last read.
        acquireToken(null);
        // Precondition: params is not null, since its fields are read directly.
        AuthToken authToken = params.authToken;
        if (authToken != null) {
            token.setAuthToken(authToken.getToken());
            token.setAuthTokenType(authToken.getType());
        }
        // Only the fingerprint's id is copied, as hostUUID, which FingerprintTokenDispatcher reads
        // when it has nothing stored.
        if (params.fingerprintToken != null) {
            token.setHostUUID(params.fingerprintToken.getUuid());
        }
        UserProfile userProfile = params.userProfile;
        if (userProfile != null) {
            // The profile's display name is stored under userName.
            token.setUser(userProfile.getEmail(), userProfile.getDisplayName(), userProfile.getUuid());
        }
        store();
    }

    @Override
    public void releaseToken() {
        // Drops only the cached copy; the file stays.
        token = null;
    }

    @Override
    public void removeToken() {
        // Does nothing before an acquire, so the file is only rewritten from a loaded token.
        if (token != null) {
            token.setAuthToken(null);
            token.setAuthTokenType(AuthTokenType.NONE);
            // hostUUID is left in place, so the machine id survives a sign-out.
            token.setUser(null, null, null);
            store();
        }
    }

    @Override
    public ExternalDataToken getToken() {
        return token;
    }

    @Override
    public boolean isTokenValid(boolean strict) {
        return token != null;
    }

    @Override
    public boolean hasStoredToken() {
        // Checks for the file first, so no lock is taken and nothing is read when it is absent.
        if (!storage.isExists()) {
            return false;
        }
        storage.lock(false);
        try {
            ExternalDataToken savedToken = storage.load();
            // A file without an auth token, for example one written after removeToken, counts as
            // no stored token.
            return savedToken != null && StringUtils.hasContent(savedToken.getAuthToken());
        } finally {
            storage.unlock();
        }
    }

    /**
     * Optional inputs to refreshToken; a null field leaves the matching value in the file
     * unchanged.
     */
    public static class Params {
        private AuthToken authToken;
        private UserProfile userProfile;
        private FingerprintToken fingerprintToken;

        public void setAuthToken(AuthToken authToken) {
            this.authToken = authToken;
        }

        public void setUserProfile(UserProfile userProfile) {
            this.userProfile = userProfile;
        }

        public void setFingerprintToken(FingerprintToken fingerprintToken) {
            this.fingerprintToken = fingerprintToken;
        }
    }

    private static class Storage extends FileBasedTokenStorage<ExternalDataToken, Object> {
        Storage() {
            super(false);
        }

        @Override
        protected Path getRootPath() {
            return Paths.get(System.getProperty("user.home"));
        }

        @Override
        protected ExternalDataToken stringToToken(String content, Object params) {
            return new ExternalDataToken(content);
        }

        @Override
        protected String getTokenFileName() {
            return "welvitro.auth";
        }
    }
}
