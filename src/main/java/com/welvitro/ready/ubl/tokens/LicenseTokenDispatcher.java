package com.welvitro.ready.ubl.tokens;

import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.LicenseAssignmentRevokedException;
import com.welvitro.ready.ubl.exceptions.LicenseExpiredException;
import com.welvitro.ready.ubl.exceptions.LicenseLockRevokedException;
import com.welvitro.ready.ubl.exceptions.LockFailedException;
import com.welvitro.ready.ubl.exceptions.LockNotFoundException;
import com.welvitro.ready.ubl.exceptions.NoLicenseFoundException;

import java.io.IOException;

/**
 * {@link TokenDispatcher} that manages single {@link LicenseToken} for specified {@code LicensedModule}.
 */
public interface LicenseTokenDispatcher extends TokenDispatcher<LicenseToken, AuthToken>{
    /**
     * Loads whatever is already stored for this module without the auth checks that acquireToken
     * performs.
     */
    void loadToken();
    /**
     * Acquire a token from the backend or from certain cache place. Finds existent valid token or acquires a new one.
     * The method blocks for a while to wait for the second's guy completion and to process it's response.
     *
     * @param params with a valid authentication token or null or invalid token if the 'load' flag is set.
     * @throws InvalidAuthTokenException
     * @throws InvalidLicenseTokenException
     * @throws ExpiredLicenseTokenException
     * @throws NoLicenseFoundException
     * @throws LockFailedException
     * @throws LicenseExpiredException
     * @throws IOException
     */
    void acquireToken(AuthToken params) throws InvalidAuthTokenException, InvalidLicenseTokenException,
        ExpiredLicenseTokenException, NoLicenseFoundException, LockFailedException, LicenseExpiredException,
        IOException;

    /**
     * Telling the second's guy about the active time for the current license lock. The second's guy resets the inactivity counter
     * that is necessary for automatic releasing of inactive lock.
     *
     * @param params with a valid authentication token.
     * @throws InvalidAuthTokenException
     * @throws InvalidLicenseTokenException
     * @throws ExpiredLicenseTokenException
     * @throws LicenseLockRevokedException
     * @throws LicenseAssignmentRevokedException
     * @throws LockNotFoundException
     */
    void refreshToken(AuthToken params) throws InvalidAuthTokenException, InvalidLicenseTokenException,
        ExpiredLicenseTokenException, LicenseLockRevokedException, LicenseAssignmentRevokedException, LockNotFoundException;

    /**
     * Release a token in the given destination. Removes the token from the given destination, stops all the timers related to this
     * destination, inform the second's guy about locked token releasing.
     *
     * @param authTokenParams  with a valid authentication token or null or invalid token if the 'load' flag is set.
     * @param replacedByInvalidLicenseToken set as true to replace the license token by a subclass of the {@link InvalidLicenseTokenException}
     * @throws IOException
     */
    void releaseLicense(AuthToken authTokenParams, boolean replacedByInvalidLicenseToken) throws IOException;

    /**
     * Removes the token from the given destination. Doesn't change any state, doesn't inform second's guy. No exceptions are raised.
     *
     * @param authTokenParams with a valid authentication token or null or invalid token if the 'load' flag is set.
     */
    void removeLicense(AuthToken authTokenParams);

    /**
     * The module this dispatcher holds its single license token for.
     */
    LicensedModule getLicensedModule();

    String getModuleName();

    /**
     * Clears the count of invalid auth token failures kept by the implementation.
     */
    void resetInvalidAuthTokenCounter();
}
