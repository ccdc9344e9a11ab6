/*
 * Turns the saved licence key text back into a key container, and supplies an empty container when
 * nothing is stored. Every container built here gets the fingerprint dispatcher passed to the
 * constructor. The inherited storage decides when stringToToken runs and what load returns.
 */
package com.welvitro.ready.slm.tokens.license;

import com.welvitro.ready.slm.storage.FileBasedTokenStorage;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;
import com.welvitro.ready.ubl.exceptions.TokenException;

/**
 * Keeps the installed offline licence keys in the data directory.
 */
public class LicenseKeyTokenContainerStorage extends FileBasedTokenStorage<LicenseKeyTokenContainer, Object> {
    /**
     * Every container this storage makes receives this dispatcher, whether the container is parsed
     * from text or newly created.
     */
    private final FingerprintTokenDispatcher fingerprintTokenDispatcher;

    public LicenseKeyTokenContainerStorage(FingerprintTokenDispatcher fingerprintTokenDispatcher) {
        this.fingerprintTokenDispatcher = fingerprintTokenDispatcher;
    }

    @Override
    protected LicenseKeyTokenContainer stringToToken(String token, Object data) throws TokenException {
        // The data argument is ignored, so only the stored token text and the dispatcher shape the
        // container.
        return new LicenseKeyTokenContainer(token, fingerprintTokenDispatcher);
    }

    @Override
    protected String getTokenFileName() {
        return "license-keys.dat";
    }

    /**
     * The stored container, or an empty one; call it under the storage lock.
     */
    public LicenseKeyTokenContainer loadOrCreate() {
        LicenseKeyTokenContainer container = load();
        // A null from load means no keys are stored yet; it becomes a fresh empty container, so
        // callers never receive null.
        return container != null ? container : new LicenseKeyTokenContainer(fingerprintTokenDispatcher);
    }
}
