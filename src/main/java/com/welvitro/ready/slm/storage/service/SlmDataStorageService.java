package com.welvitro.ready.slm.storage.service;

import java.io.IOException;
import java.util.prefs.BackingStoreException;

/**
 * <p>
 * Defines a storage that allows to persist SLM data.
 */

public interface SlmDataStorageService {


    /** Returns the stored SLM data */
    byte[] getSlmData() throws IOException;

    /** Sets the stored SLM data */
    void setSlmData(byte[] rawToken) throws BackingStoreException, IOException;

    /** Removes the stored SLM data */
    void removeSlmData() throws IOException;
}
