/*
 * Declares the license-token lifecycle against the license server. A token is acquired for a
 * product using an auth token and a machine fingerprint, refreshed with the fingerprint and idle
 * counter, and released with the auth token. License status can also be queried per product. Each
 * declared exception names a distinct server outcome that callers can handle separately.
 */
package com.welvitro.ready.slm.services;

import com.welvitro.ready.ubl.services.Service;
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
import com.welvitro.ready.ubl.tokens.IdleCounter;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.slm.tokens.client.FingerprintToken;
import com.welvitro.ready.slm.tokens.license.LicenseStatusInformation;
import com.welvitro.ready.slm.tokens.license.LicenseToken;

import java.io.IOException;

public interface LicenseTokenService extends Service {

    /**
     * Requests a license for the product, bound to the user's auth token and this machine's
     * fingerprint; distinct exceptions report a license in use, none found, an expired license or
     * a corrupted verifier.
     */
    LicenseToken acquire(int productId, AuthToken authToken, FingerprintToken fingerprintToken)
            throws CorruptedTokenVerifierException, InvalidAuthTokenException, InvalidLicenseTokenException,
            ExpiredLicenseTokenException, LicenseInUseException, NoLicenseFoundException,
            LicenseExpiredException, UnexpectedLicenseServerErrorException, IOException;

    /**
     * Returns the license to the server; only I/O failures are declared.
     */
    void release(LicenseToken licenseToken, AuthToken authToken) throws IOException;

    /**
     * Takes no auth token, so renewal relies on the existing license token, the fingerprint and
     * the idle counter; lock and assignment revocations surface as their own exceptions.
     */
    LicenseToken refresh(LicenseToken licenseToken, FingerprintToken fingerprintToken, IdleCounter idleCounter)
            throws CorruptedTokenVerifierException, InvalidLicenseTokenException,
            ExpiredLicenseTokenException, LockNotFoundException, LicenseLockRevokedException,
            LicenseAssignmentRevokedException, RefreshLicenseTokenException, IOException;

    LicenseStatusInformation getLicenseStatusInformation(int productId, AuthToken authToken)
            throws IOException, InvalidAuthTokenException;
}
