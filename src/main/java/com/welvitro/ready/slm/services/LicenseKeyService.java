package com.welvitro.ready.slm.services;

import com.welvitro.ready.slm.exceptions.CorruptedTokenVerifierException;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;

/**
 * Installs an offline licence key.
 */
public interface LicenseKeyService {
    /**
     * True when a key was entered and installed.
     */
    boolean acquireLicenseKey() throws InvalidLicenseTokenException, CorruptedTokenVerifierException, ExpiredLicenseTokenException;
}
