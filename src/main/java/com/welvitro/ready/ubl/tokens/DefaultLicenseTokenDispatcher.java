/*
 * Manages the license token for one licensed module and license id: it loads the token from
 * per-product storage, acquires or refreshes it through the license token service using the
 * current auth and fingerprint tokens, and releases or disables it. A disabled token is kept as it
 * is and ends acquire, refresh and validity checks early. InvalidAuthTokenException from acquire
 * or refresh increments one shared counter, and the failure that brings it to five marks the auth
 * token consumed, which the auth dispatcher then treats as invalid. When an error emulator is set,
 * it is queried before the acquire, refresh and release calls.
 */
package com.welvitro.ready.ubl.tokens;

import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ubl.UblMessages;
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
import com.welvitro.ready.ubl.services.DefaultLicenseTokenService;
import com.welvitro.ready.ubl.services.LicenseTokenService;

import java.io.IOException;

class DefaultLicenseTokenDispatcher implements LicenseTokenDispatcher {
	private final LicensedModule module;
	private final int licenseId;
	private final IdleCounter idleCounter;
	private final LicenseTokenStorage storage;
	private final FingerprintTokenDispatcher fingerprintDispatcher;
	private final LicenseTokenService service;
	/**
	 * Example: with the counter at 4, the next rejection increments it to 5, and since 5 >= 5 the
	 * auth token is consumed. Only a successful acquire or resetInvalidAuthTokenCounter sets it
	 * back to 0.
	 */
	private static final int MAX_INVALID_TOKEN_ATTEMPTS = 5;
	private int invalidAuthTokenCount = 0;
	private LicenseToken token;
	private ErrorEmulator errorEmulator;

	DefaultLicenseTokenDispatcher(LicensedModule module, int licenseId, FingerprintTokenDispatcher fingerprintDispatcher, IdleCounter idleCounter) {
		this.module = module;
		this.licenseId = licenseId;
		this.idleCounter = idleCounter;
		String productName = module.getModernName();
		storage = new LicenseTokenStorage(productName);
		this.fingerprintDispatcher = fingerprintDispatcher;
		this.service = new DefaultLicenseTokenService();
	}

	void setErrorEmulator(ErrorEmulator errorEmulator) {
		this.errorEmulator = errorEmulator;
	}

	/**
	 * Returns null without locking when no file exists, and otherwise takes only the read lock.
	 */
	public LicenseToken doLoadToken() {
		if (storage.isExists()) {
			storage.lock(false);
			try {
				return storage.load();
			} finally {
				storage.unlock();
			}
		}
		return null;
	}

	@Override
	public void loadToken() {
		// A disabled token in memory is kept instead of being reloaded from storage.
		if (token != null && token.isDisabled()) {
			return;
		}
		token = doLoadToken();
	}

	@Override
	public void acquireToken(AuthToken authToken) throws InvalidAuthTokenException, InvalidLicenseTokenException,
			ExpiredLicenseTokenException, NoLicenseFoundException, LockFailedException, LicenseExpiredException,
			IOException {
		if (authToken == null) {
			return;
		}
		try {
			if (errorEmulator != null) {
				errorEmulator.queryAcquireTokenError(module, invalidAuthTokenCount);
			}
			// A stored disabled token is adopted and the server status is fetched, but the method
			// returns whatever that status is, so no new license is requested.
			LicenseToken currentToken = doLoadToken();
			if (currentToken != null && currentToken.isDisabled()) {
				token = currentToken;
				LicenseStatusInformation licInfo = service.getLicenseStatusInformation(licenseId, authToken);
				LicenseStatusInformation.LicenseStatus status = licInfo.getStatus();
				// A disabled license stays disabled whatever the server status is
				switch (status) {
					case AVAILABLE:
					case EXPIRED:
					case NO_LICENSES:
					default:
						return;
				}
			}
			storage.lock(true);
			try {
				FingerprintToken fingerprintToken = fingerprintDispatcher.getToken();
				// On success the rejection counter resets and the new token is saved. An
				// IOException from the service falls back to the previously stored token and
				// becomes a no-connection IOException only when no stored token exists.
				token = service.acquire(licenseId, authToken, fingerprintToken);
				invalidAuthTokenCount = 0;
				storage.save(token);
			} catch (IOException e) {
				token = currentToken;
				if (token == null) {
					throw new IOException(UblMessages.ERROR_NO_LICENSE_SERVER_CONNECTION, e);
				}
			} finally {
				storage.unlock();
			}
		} catch (InvalidAuthTokenException e) {
			// Shares its counter with refreshToken, so rejections from both paths add up toward
			// consumption.
			if (++invalidAuthTokenCount >= MAX_INVALID_TOKEN_ATTEMPTS) {
				authToken.consume();
			}
			throw e;
		}
	}

	@Override
	public void refreshToken(AuthToken authToken) throws InvalidAuthTokenException, InvalidLicenseTokenException,
			ExpiredLicenseTokenException, LicenseLockRevokedException, LicenseAssignmentRevokedException,
			LockNotFoundException {
		// Does nothing without a token or with a disabled one.
		if (token == null || token.isDisabled()) {
			return;
		}
		storage.lock(true);
		try {
			try {
				if (errorEmulator != null) {
					errorEmulator.queryRefreshTokenError(module);
				}
				FingerprintToken fingerprintToken = fingerprintDispatcher.getToken();
				LicenseToken updatedToken = service.refresh(token, authToken, fingerprintToken, idleCounter);
				storage.save(updatedToken);
				this.token = updatedToken;
			} catch (RefreshLicenseTokenException | IOException e) {
				// Refresh and connection failures keep the current token, subject to its own
				// expiration check; any exception from that check reaches the handlers below.
				token.checkExpirationDate();
			}
		} catch (InvalidLicenseTokenException | ExpiredLicenseTokenException | LicenseLockRevokedException |
				LicenseAssignmentRevokedException | LockNotFoundException e) {
			// License-level failures delete both the file and the in-memory token before
			// rethrowing, so the next acquireToken loads nothing stored and requests a new
			// license.
			storage.remove();
			token = null;
			throw e;
		} catch (InvalidAuthTokenException e) {
			if (++invalidAuthTokenCount >= MAX_INVALID_TOKEN_ATTEMPTS) {
				authToken.consume();
			}
			throw e;
		} finally {
			storage.unlock();
		}
	}

	@Override
	public void releaseToken() throws Exception {
		// Both release operations need the auth token, so callers must use releaseLicense or
		// removeLicense.
		throw new UnsupportedOperationException("Call releaseLicense() method instead.");
	}

	@Override
	public void removeToken() {
		throw new UnsupportedOperationException("Call removeLicense() method instead.");
	}

	/**
	 * The server release runs only for a token that is not disabled. The finally block updates
	 * local state even if that release fails: with disable set the token is disabled and saved, so
	 * later acquire and refresh calls stop early; otherwise only the in-memory token is cleared
	 * and the file stays.
	 */
	@Override
	public void releaseLicense(AuthToken authToken, boolean disable) throws IOException {
		storage.removeEmpty();
		if (token == null) {
			return;
		}
		try {
			if (!token.isDisabled()) {
				if (errorEmulator != null) {
					errorEmulator.queryReleaseTokenError();
				}
				service.release(token, authToken);
			}
		} finally {
			if (disable) {
				token.disable();
				storage.lock(true);
				try {
					storage.save(token);
				} finally {
					storage.unlock();
				}
			} else {
				token = null;
			}
		}
	}

	@Override
	public void removeLicense(AuthToken authToken) {
		try {
			// An IOException from the release is ignored so that the stored file is always
			// deleted.
			releaseLicense(authToken, false);
		} catch (IOException ignore) {
		}
		storage.lock(true);
		try {
			storage.remove();
		} finally {
			storage.unlock();
		}
	}

	@Override
	public LicenseToken getToken() {
		return token;
	}

	@Override
	public boolean isTokenValid(boolean validate) {
		// Unlike the auth dispatcher, a disabled token counts as invalid here.
		if (token == null || token.isDisabled()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean hasStoredToken() {
		return storage.isExists();
	}

	@Override
	public LicensedModule getLicensedModule() {
		return module;
	}

	@Override
	public String getModuleName() {
		return module.getModernName();
	}

	@Override
	public void resetInvalidAuthTokenCounter() {
		invalidAuthTokenCount = 0;
	}
}
