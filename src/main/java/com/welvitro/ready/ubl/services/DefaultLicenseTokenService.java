/*
 * Client for the license server's lock, unlock, ping and status endpoints, built on
 * BaseService.sendRequest. acquire locks a license for this machine's fingerprint. refresh pings
 * with the held LicenseToken and the idle interval and gets back a new token. release unlocks a
 * license, and getLicenseStatusInformation reads its status. Each method adds authorization, sends
 * the request and switches on the status: 200 parses the body, 502 becomes the no-connection
 * IOException, and other codes map to specific exceptions, with unknown codes logged first.
 */
package com.welvitro.ready.ubl.services;

import com.welvitro.ready.ubl.UblMessages;
import com.welvitro.ready.ubl.UblUrls;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.LicenseAssignmentRevokedException;
import com.welvitro.ready.ubl.exceptions.LicenseExpiredException;
import com.welvitro.ready.ubl.exceptions.LicenseLockRevokedException;
import com.welvitro.ready.ubl.exceptions.LockFailedException;
import com.welvitro.ready.ubl.exceptions.LockNotFoundException;
import com.welvitro.ready.ubl.exceptions.NoLicenseFoundException;
import com.welvitro.ready.ubl.exceptions.RefreshLicenseTokenException;
import com.welvitro.ready.ubl.tokens.AuthToken;
import com.welvitro.ready.ubl.tokens.FingerprintToken;
import com.welvitro.ready.ubl.tokens.IdleCounter;
import com.welvitro.ready.ubl.tokens.LicenseStatusInformation;
import com.welvitro.ready.ubl.tokens.LicenseToken;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class DefaultLicenseTokenService extends BaseService implements LicenseTokenService
{
    private static final int HTTP_FORBIDDEN = 403;
    private static final int HTTP_NOT_FOUND = 404;
    private static final int HTTP_METHOD_NOT_ALLOWED = 405;
    private static final int HTTP_BAD_REQUEST = 400;
    // These hold the same values as HTTP_FORBIDDEN and HTTP_NOT_FOUND. acquire uses the first pair
    // and refresh uses these, because the two methods map 403 and 404 to different exceptions.
    private static final int HTTP_FORBIDDEN_ALT = 403;
    private static final int HTTP_NOT_FOUND_ALT = 404;
    private static final int HTTP_CONFLICT = 409;
    private static final int HTTP_GONE = 410;
    private static final int HTTP_NOT_ACCEPTABLE = 406;
    // Resolved once when the class loads; the other endpoints are built per call from the license
    // id or fingerprint parameters.
    private static final String unlockLicenseEndpoint = UblUrls.getUnlockLicenseEndpoint();

    public DefaultLicenseTokenService()
    {
        // Renames the shared static logger in BaseService after this class.
        super(DefaultLicenseTokenService.class);
    }

    // The response body becomes the token text, and the token's temporary flag is copied from the
    // auth token that made the request.
    private LicenseToken toLicenseToken(ServiceResponse serviceResponse, AuthToken authToken)
            throws ExpiredLicenseTokenException, InvalidLicenseTokenException
    {
        String responseBody = serviceResponse.getResponseBody();
        return new LicenseToken(responseBody, authToken.isTemporary());
    }

    private LicenseStatusInformation toLicenseStatusInformation(ServiceResponse serviceResponse)
    {
        String responseBody = serviceResponse.getResponseBody();
        return new LicenseStatusInformation(responseBody);
    }

    // Sends the token's toString form as text/plain, not JSON.
    private void setLicenseTokenBody(final HttpEntityEnclosingRequest request,
                                     LicenseToken licenseToken)
    {
        setRequestBody(request, licenseToken.toString(), false);
    }

    @Override
    public LicenseToken acquire(int licenseId, AuthToken authToken, FingerprintToken fingerprintToken)
            throws InvalidAuthTokenException,
            InvalidLicenseTokenException,
            ExpiredLicenseTokenException,
            LockFailedException,
            NoLicenseFoundException,
            LicenseExpiredException, IOException
    {
        // The license id and fingerprint query parameters are encoded into the URL; the lock
        // request has no body, only Authorization and Date headers.
        String ownedEndpoint = UblUrls.getLockLicenseEndpoint(licenseId, fingerprintToken.getQueryParameters());
        HttpPost request = new HttpPost(ownedEndpoint);
        setRequestAuthorization(request, authToken);
        setRequestNowDate(request);

        ServiceResponse response = sendRequest(request);
        // For example, a 403 reply here raises LockFailedException with reason
        // LICENSE_LOCK_FAILED, while the same 403 from refresh raises ExpiredLicenseTokenException
        // with OFFLINE_LICENSE_EXPIRED.
        switch (response.getStatusCode())
        {
            case HttpStatus.SC_OK:
                return toLicenseToken(response, authToken);
            case HttpStatus.SC_UNAUTHORIZED:
                throw new InvalidAuthTokenException("Invalid authentication data.");
            case HTTP_FORBIDDEN:
                throw new LockFailedException("It looks like the license is used on another machine.");
            case HTTP_NOT_FOUND:
                throw new NoLicenseFoundException("No licenses available.");
            case HTTP_METHOD_NOT_ALLOWED:
                throw new LicenseExpiredException("All your licenses have expired.\nPlease contact the responsible person for updated licenses.");
            // A 406 gets the same clock-mismatch exception and message in both acquire and
            // refresh.
            case HTTP_NOT_ACCEPTABLE:
                throw new ExpiredLicenseTokenException("The current date and time on your computer differ significantly from the world date and time.\n" +
                        "Most likely, the date settings have been changed on your computer.\n" +
                        "Please fix your date and time settings or contact your system administrator.");
            // A 502 reply is reported like a transport failure, not as a license error.
            case SC_PROXY_CONNECTION_ERROR:
                throw new IOException(UblMessages.ERROR_NO_LICENSE_SERVER_CONNECTION);
            // Any other status, such as 500, logs the body to the license log and is reported as a
            // lock failure, so the caller sees LICENSE_LOCK_FAILED.
            default:
                logApiError(response.getResponseBody());
                throw new LockFailedException("An unexpected server error occurred.");
        }
    }

    @Override
    public void release(LicenseToken licenseToken, AuthToken authToken) throws IOException
    {
        // The response status and body are ignored; only transport errors reach the caller, as
        // IOException. No Date header is set, unlike in acquire and refresh.
        HttpPost request = new HttpPost(unlockLicenseEndpoint);
        setRequestAuthorization(request, authToken);
        setLicenseTokenBody(request, licenseToken);

        sendRequest(request);
    }

    @Override
    public LicenseToken refresh(LicenseToken licenseToken,
                                AuthToken authToken,
                                FingerprintToken fingerprintToken,
                                IdleCounter idleCounter)
            throws ExpiredLicenseTokenException,
            InvalidLicenseTokenException,
            LockNotFoundException,
            LicenseLockRevokedException,
            LicenseAssignmentRevokedException,
            RefreshLicenseTokenException, IOException
    {
        // The ping URL carries the fingerprint parameters and the idle interval, and the current
        // token goes in the request body.
        String ownedEndpoint = UblUrls.getPingLicenseEndpoint(fingerprintToken.getQueryParameters(), idleCounter.getIdleInterval());
        HttpPost request = new HttpPost(ownedEndpoint);
        setRequestAuthorization(request, authToken);
        setRequestNowDate(request);
        setLicenseTokenBody(request, licenseToken);

        ServiceResponse response = sendRequest(request);
        // 400, 403, 406, 409 and 410 raise license-loss exceptions with reasons LICENSE_INVALID,
        // OFFLINE_LICENSE_EXPIRED (for 403 and 406), LICENSE_LOCK_REVOKED and LICENSE_REVOKED. 404
        // and unmapped codes raise plain TokenExceptions that have no reason.
        switch (response.getStatusCode())
        {
            case HttpStatus.SC_OK:
                return toLicenseToken(response, authToken);
            case HTTP_BAD_REQUEST:
                throw new InvalidLicenseTokenException("Your license has been invalidated.");
            case HTTP_FORBIDDEN_ALT:
                throw new ExpiredLicenseTokenException("Your license has expired and is no longer valid.");
            case HTTP_NOT_FOUND_ALT:
                throw new LockNotFoundException("The license lock was not found.");
            case HTTP_NOT_ACCEPTABLE:
                throw new ExpiredLicenseTokenException("The current date and time on your computer differ significantly from the world date and time.\n" +
                        "Most likely, the date settings have been changed on your computer.\n" +
                        "Please fix your date and time settings or contact your system administrator.");
            case HTTP_CONFLICT:
                throw new LicenseLockRevokedException("Your license session has been ended by your system administrator.");
            case HTTP_GONE:
                throw new LicenseAssignmentRevokedException("The license has been revoked by your system administrator.");
            case SC_PROXY_CONNECTION_ERROR:
                throw new IOException(UblMessages.ERROR_NO_LICENSE_SERVER_CONNECTION);
            // For an unmapped status the body is logged, then RefreshLicenseTokenException is
            // thrown, which is not a license-loss exception.
            default:
                logApiError(response.getResponseBody());
                throw new RefreshLicenseTokenException("An unexpected server error occurred.");
        }
    }

    @Override
    public LicenseStatusInformation getLicenseStatusInformation(int licenseId, AuthToken authToken) throws IOException
    {
        // Only an Authorization header is added; there is no Date header and no body.
        String ownedEndpoint = UblUrls.getLicenseStatusEndpoint(licenseId);
        HttpGet request = new HttpGet(ownedEndpoint);
        setRequestAuthorization(request, authToken);

        ServiceResponse response = sendRequest(request);
        switch (response.getStatusCode())
        {
            case HttpStatus.SC_OK:
                return toLicenseStatusInformation(response);
            case SC_PROXY_CONNECTION_ERROR:
                throw new IOException(UblMessages.ERROR_NO_LICENSE_SERVER_CONNECTION);
            // Replies other than 200 and 502 are logged and fall through to an empty
            // LicenseStatusInformation instead of throwing, so callers get a default status object
            // rather than an error.
            default:
                logApiError(response.getResponseBody());
        }
        return new LicenseStatusInformation();
    }

}
