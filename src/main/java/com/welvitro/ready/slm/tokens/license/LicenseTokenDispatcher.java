/*
 * Declares the operations a module's licence token dispatcher offers, narrowing the generic token
 * dispatcher to licence tokens obtained with an auth token. Acquiring and refreshing spell out
 * each licence failure they can raise, so callers can handle every case separately. Besides load,
 * acquire, refresh and release, the interface exposes release and removal of the licence itself,
 * the lock state, and which dispatcher kind is in use.
 */
package com.welvitro.ready.slm.tokens.license;

import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.slm.exceptions.CorruptedTokenVerifierException;
import com.welvitro.ready.slm.exceptions.LicenseInUseException;
import com.welvitro.ready.slm.exceptions.UnexpectedLicenseServerErrorException;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.LicenseAssignmentRevokedException;
import com.welvitro.ready.ubl.exceptions.LicenseExpiredException;
import com.welvitro.ready.ubl.exceptions.LicenseLockRevokedException;
import com.welvitro.ready.ubl.exceptions.LockNotFoundException;
import com.welvitro.ready.ubl.exceptions.NoLicenseFoundException;
import com.welvitro.ready.ubl.tokens.TokenDispatcher;

import java.io.IOException;

/**
 * Holds the licence token of one module: loads it from storage, acquires it from the licence server,
 * refreshes and releases it.
 */
public interface LicenseTokenDispatcher extends TokenDispatcher<LicenseToken, AuthToken> {
    /**
     * Lets callers tell the two dispatcher kinds apart without checking the implementing class.
     */
    enum LicenseTokenDispatcherType {
        GENERIC_TOKEN_DISPATCHER,
        KEY_TOKEN_DISPATCHER
    }

    /**
     * Acquiring reports each failure as its own exception: no licence found, licence in use,
     * licence expired, a corrupted verifier, an invalid auth or licence token, an unexpected
     * server error, or an I/O failure.
     */
    @Override
    void acquireToken(AuthToken authToken) throws CorruptedTokenVerifierException, InvalidAuthTokenException,
            InvalidLicenseTokenException, ExpiredLicenseTokenException, NoLicenseFoundException, LicenseInUseException,
            LicenseExpiredException, UnexpectedLicenseServerErrorException, IOException;

    /**
     * Unlike acquireToken, refreshing declares neither IOException nor NoLicenseFoundException,
     * but it adds revocation of the licence lock or assignment and a lock that cannot be found.
     */
    @Override
    void refreshToken(AuthToken authToken) throws CorruptedTokenVerifierException, InvalidLicenseTokenException,
            ExpiredLicenseTokenException, LicenseLockRevokedException, LicenseAssignmentRevokedException, LockNotFoundException;

    /**
     * Declares no checked exceptions, so callers need no error handling around a release.
     */
    @Override
    void releaseToken();

    void loadToken(AuthToken authToken);

    boolean releaseLicense(AuthToken authToken, boolean disableToken) throws IOException;

    void removeLicense(AuthToken authToken);

    boolean isLicenseLocked();

    LicenseTokenDispatcherType getType();

    LicensedModule getLicensedModule();

    String getModuleName();
}
