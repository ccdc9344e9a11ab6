/*
 * Talks to the license server to lock (acquire), ping (refresh) and unlock (release) a license
 * seat, and to query license status. Each method builds a request from SlmUrls, sends it through
 * BaseService and maps the status code to a typed exception. The same code can mean different
 * things per operation: 403 is "in use" on acquire but "expired" on refresh. Refresh, unlike
 * acquire, only interprets error codes when the answer looked like a license-server response.
 */
package com.welvitro.ready.slm.services;

import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.slm.SlmProduct;
import com.welvitro.ready.slm.SlmUrls;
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
import com.welvitro.ready.slm.tokens.license.DefaultLicenseToken;
import com.welvitro.ready.slm.tokens.license.LicenseStatusInformation;
import com.welvitro.ready.slm.tokens.license.LicenseToken;
import com.welvitro.ready.slm.tools.SlmAuthenticator;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

import static org.apache.http.HttpStatus.SC_OK;

public class DefaultLicenseTokenService extends BaseService implements LicenseTokenService {

	/**
	 * Status codes for acquire only. Refresh gives 403 and 404 other meanings.
	 */
	private static final int ACQUIRE_IN_USE_STATUS = 403;
	private static final int ACQUIRE_NOT_FOUND_STATUS = 404;
	private static final int ACQUIRE_EXPIRED_STATUS = 405;

	/**
	 * Status codes for refresh, checked only after the answer passes the server-response check.
	 */
	private static final int REFRESH_INVALID_STATUS = 400;
	private static final int REFRESH_EXPIRED_STATUS = 403;
	private static final int REFRESH_LOCK_NOT_FOUND_STATUS = 404;
	private static final int REFRESH_LOCK_REVOKED_STATUS = 409;
	private static final int REFRESH_ASSIGNMENT_REVOKED_STATUS = 410;

	/**
	 * Checked by both acquire and refresh and reported as an expired token.
	 */
	private static final int CLOCK_CHANGED_STATUS = 406;

	public DefaultLicenseTokenService() {
		super(DefaultLicenseTokenService.class);
	}

	/**
	 * The 200 body is the signed token text. The temporary-access flag comes from the shared
	 * authenticator, and construction can throw the declared token exceptions.
	 */
	private LicenseToken toLicenseToken(ServiceResponse response, FingerprintToken fingerprint) throws CorruptedTokenVerifierException, ExpiredLicenseTokenException, InvalidLicenseTokenException {
		String tokenString = response.getResponseBody();
		SlmAuthenticator slmAuthenticator = LicenseBootstrap.getSlmToolsFactory().getAuthenticator();
		return new DefaultLicenseToken(tokenString, slmAuthenticator.isTemporaryAccessUsed(), fingerprint);
	}

	private LicenseStatusInformation toLicenseStatusInformation(ServiceResponse response){
		String tokenString = response.getResponseBody();
		return new LicenseStatusInformation(tokenString);
	}

	/**
	 * The token's text form is sent as a text/plain body.
	 */
	private void setRequestLicenseToken(HttpEntityEnclosingRequest request, LicenseToken licenseToken) {
		setRequestBody(request, licenseToken.toString(), false);
	}

	@Override
	public LicenseToken acquire(int productId, AuthToken accessToken, FingerprintToken fingerprint) throws
			CorruptedTokenVerifierException,
			InvalidAuthTokenException,
			InvalidLicenseTokenException,
			ExpiredLicenseTokenException,
			LicenseInUseException,
			NoLicenseFoundException,
			LicenseExpiredException,
			UnexpectedLicenseServerErrorException,
			IOException {

		// The fingerprint travels as query parameters. The request carries the access token and a
		// Date header but no body.
		String uri = SlmUrls.getLockLicenseEndpoint(productId, fingerprint.getQueryParameters());
		HttpPost request = new HttpPost(uri);
		setRequestAuthorization(request, accessToken);
		setRequestNowDate(request);
		ServiceResponse response = sendRequest(request);

		if(logger.isDebugEnabled()){
			logger.debug("SLM acquire request: {}", request);
			logger.debug("SLM acquire response: {} {}", response.getStatusCode(), response.getResponseBody());
		}

		// Every status is mapped here whatever the content type, and unknown codes log the body
		// before throwing.
		switch (response.getStatusCode()) {
			case SC_OK:
				return toLicenseToken(response, fingerprint);
			case WRONG_CREDENTIALS_ERROR:
				throw new InvalidAuthTokenException("Token input is not matching for accesskey and may be invalid or expired.");
			case ACQUIRE_IN_USE_STATUS:
				throw new LicenseInUseException("Your license seat is in use on another machine.");
			case ACQUIRE_NOT_FOUND_STATUS:
				throw new NoLicenseFoundException("There is no license found. Please verify the license server address.");
			case ACQUIRE_EXPIRED_STATUS:
				throw new LicenseExpiredException("Your license has expired.\n" +
						"Please contact the SmartBear Support Team or your Sales Representative for an update.");
			case CLOCK_CHANGED_STATUS:
				throw new ExpiredLicenseTokenException("The license subsystem has detected significant time change on your machine. Please correct time on your machine.");
			case SC_PROXY_CONNECTION_ERROR:
				throw new IOException("Bad gateway.");
			default:
				logApiError(response.getResponseBody());
				throw new UnexpectedLicenseServerErrorException("An unexpected license server error occurred.\n" +
						"Please verify if the HTTP/HTTPS protocol in the license server address is correct.");
		}
	}

	@Override
	public void release(LicenseToken licenseToken, AuthToken accessToken) throws IOException {
		// Release sends the access token and the license token, without a Date header.
		HttpPost request = new HttpPost(SlmUrls.getUnlockLicenseEndpoint());
		setRequestAuthorization(request, accessToken);
		setRequestLicenseToken(request, licenseToken);

		// The validator treats only a 200 as a server answer, so any other status sets the
		// connection-issues flag. Release itself throws nothing beyond transport IOExceptions.
		sendRequest(request, httpResponse -> {
					if (logger.isDebugEnabled()) {
						logger.debug("SLM release request: {}", request);
						logger.debug("SLM release response: {}", httpResponse.getStatusLine().getStatusCode());
					}

					if (httpResponse == null) {
						return false;
					}
					if (httpResponse.getStatusLine().getStatusCode() == SC_OK) {
						return true;
					}

					return false;
				});
	}

	@Override
	public LicenseToken refresh(LicenseToken licenseToken, FingerprintToken fingerprint, IdleCounter idleInterval)
			throws CorruptedTokenVerifierException,
			ExpiredLicenseTokenException,
			InvalidLicenseTokenException,
			LockNotFoundException,
			LicenseLockRevokedException,
			LicenseAssignmentRevokedException,
			RefreshLicenseTokenException,
			IOException {
		// Refresh sends no Authorization header. The server receives the license token as the
		// body, with the fingerprint and idle interval in the query string.
		String uri = SlmUrls.getPingLicenseEndpoint(fingerprint.getQueryParameters(), idleInterval.getIdleInterval());
		HttpPost request = new HttpPost(uri);
		setRequestNowDate(request);
		setRequestLicenseToken(request, licenseToken);
		ServiceResponse response = sendRequest(request);


		if(logger.isDebugEnabled()){
			logger.debug("SLM refresh request: {}", request);
			logger.debug("SLM refresh response: {} {}", response.getStatusCode(), response.getResponseBody());
		}

		int statusCode = response.getStatusCode();
		switch (statusCode) {
			case SC_OK:
				return toLicenseToken(response, fingerprint);
			default: {
				// A non-200 answer with a non-JSON, non-plain-text content type skips the inner
				// mapping. For example, a proxy's HTML page with status 403 or 502 becomes "Not a
				// license server response" rather than an expired-license or bad-gateway error.
				if (response.isSlmServerResponse()) {
					switch (statusCode) {
						case REFRESH_INVALID_STATUS:
							throw new InvalidLicenseTokenException("The License Server could not accept your license. "
									+ "Probably, the license was issued by another server.");
						case REFRESH_EXPIRED_STATUS:
							throw new ExpiredLicenseTokenException("Your license has expired.");
						case REFRESH_LOCK_NOT_FOUND_STATUS:
							throw new LockNotFoundException("The license lock file was not found.");
						case REFRESH_LOCK_REVOKED_STATUS:
							throw new LicenseLockRevokedException("The license administrator has interrupted your "
									+ "license session to free the license seat.");
						case REFRESH_ASSIGNMENT_REVOKED_STATUS:
							throw new LicenseAssignmentRevokedException("The license administrator has revoked "
									+ "your license.");
						case SC_PROXY_CONNECTION_ERROR:
							throw new IOException("Bad gateway.");
						case CLOCK_CHANGED_STATUS:
							throw new ExpiredLicenseTokenException("The license subsystem has detected significant time change on your machine. Please correct time on your machine.");
						default:
							logApiError(response.getResponseBody());
							throw new RefreshLicenseTokenException("An unexpected license server error occurred.\n" +
									"Please verify if the HTTP/HTTPS protocol in the license server address is correct.");
					}
				} else {
					throw new RefreshLicenseTokenException("Not a license server response.");
				}
			}
		}
	}

	@Override
	public LicenseStatusInformation getLicenseStatusInformation(int productId, AuthToken accessToken) throws IOException, InvalidAuthTokenException {

		// The endpoint takes the product id and the running product's version.
		String uri = SlmUrls.getLicenseStatusEndpoint(productId, LicenseBootstrap.getLicenseService().getProductInfo().getVersion());

		HttpGet request = new HttpGet(uri);
		// skip authorization header for anonymous users
		if(!"anonymous.user".equals(accessToken.getUsername()))
			setRequestAuthorization(request, accessToken);
		ServiceResponse response = sendRequest(request);

		switch (response.getStatusCode()) {
			case SC_OK:
				return toLicenseStatusInformation(response);
			case WRONG_CREDENTIALS_ERROR:
				throw new InvalidAuthTokenException("Token input is not matching for accesskey and may be invalid or expired.");
			case SC_PROXY_CONNECTION_ERROR:
				throw new IOException("Bad gateway.");
			// Apart from 401 and 502, any non-200 answer is logged and replaced by status
			// information built from the known product with this id, rather than thrown.
			default:
				logApiError(response.getResponseBody());
				return new LicenseStatusInformation(SlmProduct.getById(productId));
		}
	}

}
