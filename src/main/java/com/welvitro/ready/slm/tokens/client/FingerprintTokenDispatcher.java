/*
 * Keeps one fingerprint token per client, backed by the file client-info.dat through
 * FileBasedTokenStorage. acquireToken reads the file under lock(false). When nothing is stored it
 * builds a token, taking the machine id from the shared data token if that has one, and writes it
 * under lock(true). getToken acquires lazily, and refreshToken deletes the file so that a new
 * token is built.
 */
package com.welvitro.ready.slm.tokens.client;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.slm.storage.FileBasedTokenStorage;
import com.welvitro.ready.slm.tokens.external.ExternalDataToken;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.tokens.TokenDispatcher;

/**
 * Gives this client's fingerprint: the stored one, else one with the machine id from the shared data
 * file, else a new one, which is then stored.
 */
public class FingerprintTokenDispatcher implements TokenDispatcher<FingerprintToken, Object> {
    private final Storage storage = new Storage();
    /**
     * May be null; then a new token always gets a random id.
     */
    private final ExternalDataToken externalDataToken;
    /**
     * Cached after the first acquire; null before it.
     */
    private FingerprintToken token;

    public FingerprintTokenDispatcher(ExternalDataToken externalDataToken) {
        this.externalDataToken = externalDataToken;
    }

    private void store() {
        // Writes use lock(true) and reads lock(false); unlock sits in finally so a failing save
        // still releases the lock.
        storage.lock(true);
        try {
            storage.save(token);
        } finally {
            storage.unlock();
        }
    }

    @Override
    public void acquireToken(Object params) {
        storage.lock(false);
        try {
            token = storage.load();
        } finally {
            storage.unlock();
        }
        // A stored token wins over the shared machine id, so the id stays stable once written.
        if (token != null) {
            return;
        }
        String hostUuid = externalDataToken == null ? null : externalDataToken.getHostUUID();
        // getHostUUID returns an empty string when the key is missing, which hasContent rejects,
        // so a random id is used.
        token = StringUtils.hasContent(hostUuid) ? FingerprintToken.createToken(hostUuid) : new FingerprintToken();
        store();
    }

    @Override
    public void refreshToken(Object params) {
        // Deleting the file first makes the load inside acquireToken return null, so a new token
        // replaces the cached one and is stored.
        storage.remove();
        acquireToken(null);
    }

    @Override
    public void releaseToken() {
    }

    @Override
    public void removeToken() {
    }

    @Override
    public FingerprintToken getToken() {
        // Lazy acquire: the first call reads or creates the stored token.
        if (token == null) {
            acquireToken(null);
        }
        return token;
    }

    @Override
    public boolean isTokenValid(boolean strict) {
        // Any cached token counts; strict is ignored.
        return token != null;
    }

    @Override
    public boolean hasStoredToken() {
        return storage.isExists();
    }

    private static class Storage extends FileBasedTokenStorage<FingerprintToken, Object> {
        @Override
        protected FingerprintToken stringToToken(String token, Object data) throws TokenException {
            return new FingerprintToken(token);
        }

        @Override
        protected String getTokenFileName() {
            return "client-info.dat";
        }
    }
}
