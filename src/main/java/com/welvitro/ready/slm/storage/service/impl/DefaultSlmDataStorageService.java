/*
 * Implements SlmDataStorageService by forwarding each get, set and remove call to one
 * LicenseUserPreferences object, which holds the stored bytes and produces any IOException or
 * BackingStoreException.
 */
package com.welvitro.ready.slm.storage.service.impl;

import com.welvitro.ready.slm.storage.service.SlmDataStorageService;
import com.welvitro.ready.support.preferences.LicenseUserPreferences;

import java.io.IOException;
import java.util.prefs.BackingStoreException;

/**
 * Default SlmDataStorageService implementation.
 *
 * <p>
 * This implementation delegates the storing of slm data to {@link LicenseUserPreferences}.
 */
public class DefaultSlmDataStorageService implements SlmDataStorageService {

    /**
     * Static, so every instance of this class reads and writes through the same preferences
     * object.
     */
    private static final LicenseUserPreferences preferences = new LicenseUserPreferences();

    @Override
    public byte[] getSlmData() throws IOException {
        return preferences.getSlmData();
    }

    @Override
    public void setSlmData(byte[] rawToken) throws BackingStoreException, IOException {
        preferences.setSmlData(rawToken);
    }

    @Override
    public void removeSlmData() throws IOException {
        preferences.removeSmlData();
    }
}
