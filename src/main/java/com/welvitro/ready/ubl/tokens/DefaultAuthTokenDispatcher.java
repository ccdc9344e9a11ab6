/*
 * Obtains the application's authorization token from a fixed chain: command-line access key or
 * credentials first, then the token kept in the file or in the shared external data, and finally
 * an interactive login, on the console in command-line mode or through the login service
 * otherwise. Every token it obtains is saved while the storage write lock is held, and afterwards
 * the user profile and external data dispatchers are updated from it. The token field is the state
 * that every path sets and that isTokenValid checks against the consumed flag, the fingerprint
 * token and, when asked, a remote check. Trial paths obtain the token from the trial service
 * instead.
 */
package com.welvitro.ready.ubl.tokens;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.TemporaryAccessParams;
import com.welvitro.ready.license.util.CommandLineUtils;
import com.welvitro.ready.ubl.UblConsts;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidCredentialsException;
import com.welvitro.ready.ubl.exceptions.LicenseActivatedAlreadyException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.exceptions.UnableStartTrialException;
import com.welvitro.ready.ubl.exceptions.UnableToAuthorizeException;
import com.welvitro.ready.ubl.exceptions.UnknownProductException;
import com.welvitro.ready.ubl.exceptions.UserExistsException;
import com.welvitro.ready.ubl.services.DefaultLoginService;
import com.welvitro.ready.ubl.services.DefaultTrialLicenseService;
import com.welvitro.ready.ubl.services.LoginService;
import com.welvitro.ready.ubl.services.TrialLicenseService;

import java.io.Console;
import java.io.IOException;

import org.junit.runner.JUnitCore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class DefaultAuthTokenDispatcher implements AuthTokenDispatcher {
	private static final Logger log = LoggerFactory.getLogger(UblConsts.LICENSE_LOG_NAME);

	private final AuthTokenStorage storage;
	private final ExternalDataTokenDispatcher externalDispatcher;
	private final LoginService loginService;
	private final TrialLicenseService trialService;
	private final FingerprintTokenDispatcher fingerprintDispatcher;
	private final UserProfileDispatcher userProfileDispatcher;
	private AuthToken token;

	DefaultAuthTokenDispatcher(FingerprintTokenDispatcher fingerprintDispatcher,
			UserProfileDispatcher userProfileDispatcher, ExternalDataTokenDispatcher externalDispatcher) {
		this.fingerprintDispatcher = fingerprintDispatcher;
		this.userProfileDispatcher = userProfileDispatcher;
		this.externalDispatcher = externalDispatcher;
		this.storage = new AuthTokenStorage();
		this.loginService = new DefaultLoginService();
		this.trialService = new DefaultTrialLicenseService();
	}

	/**
	 * Builds a non-temporary token from the auth token and type held in the external data and
	 * copies it into file storage. Returns false when there is no external token, either field is
	 * empty, or parsing fails; in that last case the token field is left null.
	 */
	private boolean loadFromExternalData() {
		ExternalDataToken dataToken = externalDispatcher.getToken();
		if (dataToken == null) {
			return false;
		}
		String authToken = dataToken.getAuthToken();
		String authTokenType = dataToken.getAuthTokenType();
		if (StringUtils.isNullOrEmpty(authToken) || StringUtils.isNullOrEmpty(authTokenType)) {
			return false;
		}
		token = AuthToken.createOrNull(authToken, authTokenType, false);
		if (token != null) {
			storage.lock(true);
			try {
				storage.save(token);
			} finally {
				storage.unlock();
			}
		}
		boolean result = token != null;
		if (result) {
			log.debug(String.format("%s token has been loaded from the shared data file.",
					"Authorization"));
		}
		return result;
	}

	/**
	 * The read lock covers only the file load and is released before the external-data fallback,
	 * which takes the write lock itself. The outer finally updates the user profile on every exit
	 * path, in load-only mode when verify is false.
	 */
	private boolean loadStoredToken(boolean verify) {
		try {
			storage.lock(false);
			try {
				token = storage.load();
				if (token != null) {
					return true;
				}
			} finally {
				storage.unlock();
			}
			return loadFromExternalData();
		} finally {
			userProfileDispatcher.acquireToken(buildProfileParams(verify));
		}
	}

	/**
	 * The profile is always fetched remotely here. A temporary token, from a command-line access
	 * key or credentials, is never pushed into the shared external data; a null token is still
	 * passed along.
	 */
	private void refreshExternalData() {
		userProfileDispatcher.acquireToken(buildProfileParams(true));
		ExternalDataTokenDispatcher.Params params = new ExternalDataTokenDispatcher.Params();
		if (token != null && token.isTemporary()) {
			return;
		}
		params.setAuthToken(token);
		params.setUserProfile(userProfileDispatcher.getToken());
		params.setFingerprintToken(fingerprintDispatcher.getToken());
		externalDispatcher.refreshToken(params);
	}

	private boolean hasSpecifiedTemporaryAccess() {
		TemporaryAccessParams authParams = LicenseBootstrap.getTemporaryAccessParams();
		return authParams.isSpecified();
	}

	/**
	 * An access key takes precedence, and credentials are only tried when no key is set. Both
	 * succeed only after a remote validity check. A rejected key is cleared from the parameters,
	 * and a login exception is logged rather than thrown, so the method returns false.
	 */
	private boolean loginWithCommandLineParams() throws IOException {
		TemporaryAccessParams authParams = LicenseBootstrap.getTemporaryAccessParams();
		if (authParams.hasAccessKey()) {
			String key = authParams.getAccessKey();
			if (StringUtils.hasContent(key)) {
				token = AuthToken.fromAccessKey(key);
				if (isTokenValid(true)) {
					log.info("Logged in using specified command-line access key.");
					return true;
				} else {
					log.error("Unable to login using specified command-line access key.");
					authParams.clearAccessKey();
				}
			}
		} else if (authParams.hasCredentials()) {
			String userLogin = authParams.getUserLogin();
			String userPassword = authParams.getUserPassword();
			try {
				token = loginService.login(userLogin, userPassword);
				if (isTokenValid(true)) {
					log.info("Logged in using specified command-line credentials.");
					// Marked temporary only after validation succeeds, which keeps
					// refreshExternalData from publishing it.
					token.markTemporary();
					return true;
				} else {
					log.error("Unable to login using specified command-line credentials.");
				}
			} catch (TokenException | InvalidCredentialsException e) {
				log.error(String.format("%s\n%s\n", "Unable to login using specified command-line credentials.",
						e.getMessage()));
			}
		}
		return false;
	}

	/**
	 * Walks the whole call stack and reports true if any frame's class is JUnitCore or contains
	 * ".junit."; promptLogin uses this so it never blocks on console input during tests.
	 */
	private boolean isRunningUnderJUnit() {
		StackTraceElement[] callStack = Thread.currentThread().getStackTrace();
		for (int i = callStack.length - 1; i >= 0; i--) {
			StackTraceElement currentStackLine = callStack[i];
			if (currentStackLine != null) {
				String className = currentStackLine.getClassName();
				if (className.equals(JUnitCore.class.getCanonicalName()) || className.contains(".junit.")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * shouldLoadOnly is the inverse of fetchRemote, so loadStoredToken(false) asks the profile
	 * dispatcher only to load.
	 */
	private UserProfileDispatcher.Params buildProfileParams(boolean fetchRemote) {
		UserProfileDispatcher.Params params = new UserProfileDispatcher.Params();
		params.setAuthToken(token);
		params.setExternalDataToken(externalDispatcher.getToken());
		params.setShouldLoadOnly(!fetchRemote);
		return params;
	}

	/**
	 * Repeats until a login succeeds or the user enters an empty e-mail, which ends the loop with
	 * no new token. When temporary access parameters were given, the typed credentials are written
	 * into them and go through loginWithCommandLineParams, so that path's precedence and temporary
	 * marking apply.
	 */
	private void promptLogin() throws IOException {
		if (isRunningUnderJUnit()) {
			return;
		}
		boolean result = false;
		TemporaryAccessParams authParams = LicenseBootstrap.getTemporaryAccessParams();
		while (!result) {
			// Ask user for e-mail
			String email = CommandLineUtils.readLine(
					"Login required.\n" + "Enter your e-mail or leave it empty if you want to skip logging in:");
			if (StringUtils.isNullOrEmpty(email)) {
				break;
			}
			// Ask user for Password
			String password;
			// System.console() is null when the process has no terminal, for example with
			// redirected input, and the password is then read as an ordinary visible line.
			Console cnsl = System.console();
			if (cnsl != null) {
				password = String.valueOf(cnsl.readPassword("Enter your password:"));
			} else {
				// If console is not present read plain text
				password = CommandLineUtils.readLine("Enter your password:");
			}
			if (authParams.isSpecified()) {
				authParams.setUserLogin(email);
				authParams.setUserPassword(password);
				result = loginWithCommandLineParams();
				continue;
			}
			// We have got credentials. Let's try to login with them
			try {
				token = loginService.login(email, password);
			} catch (TokenException | InvalidCredentialsException e) {
				log.error(String.format("%s\n%s\n", "Unable to login using specified command-line credentials.",
						e.getMessage()));
				// A failed login restarts the prompt rather than ending the method.
				continue;
			}
			if (isTokenValid(true)) {
				log.info("Logged in using specified command-line credentials.");
				break;
			} else {
				log.error("Unable to login using specified command-line credentials.");
			}
		}
	}

	/**
	 * Runs the chain in order: command-line login, then the stored or external token, then
	 * interactive login. The finally block releases the lock and updates external data even when
	 * login throws.
	 */
	@Override
	public void acquireToken(Boolean verify) throws UnableToAuthorizeException, IOException {
		if (loginWithCommandLineParams()) {
			return;
		}
		// With temporary access specified but its login failed, the stored token is skipped so
		// that a fresh login is forced.
		boolean temporaryAccessSpecified = hasSpecifiedTemporaryAccess();
		if (!temporaryAccessSpecified) {
			if (loadStoredToken(verify)) {
				return;
			}
		}
		storage.lock(true);
		try {
			if (RuntimeEnvironment.isCommandLine()) {
				promptLogin();
			} else {
				token = loginService.login();
			}
			// A skipped prompt leaves no token, and nothing is saved.
			if (token != null) {
				storage.save(token);
			}
		} catch (TokenException e) {
			throw new UnableToAuthorizeException(e.getMessage(), e);
		} finally {
			storage.unlock();
			refreshExternalData();
		}
	}

	@Override
	public void refreshToken(Boolean verify) throws UnableToAuthorizeException, IOException {
		storage.lock(true);
		try {
			storage.remove();
		} finally {
			storage.unlock();
		}
		acquireToken(verify);
	}

	/**
	 * Clears only in-memory state; removeToken below also deletes the file and the dependent
	 * dispatchers' tokens.
	 */
	@Override
	public void releaseToken() {
		token = null;
		userProfileDispatcher.releaseToken();
		externalDispatcher.releaseToken();
	}

	@Override
	public void removeToken() {
		token = null;
		storage.lock(true);
		try {
			storage.remove();
		} finally {
			storage.unlock();
		}
		userProfileDispatcher.removeToken();
		externalDispatcher.removeToken();
	}

	@Override
	public AuthToken getToken() {
		return token;
	}

	/**
	 * Checks run in order: null is invalid, disabled is valid without further checks, consumed or
	 * a missing fingerprint is invalid. With validate set, only InvalidAuthTokenException from the
	 * remote check makes the token invalid; any other exception is ignored and the token counts as
	 * valid.
	 */
	@Override
	public boolean isTokenValid(boolean validate) {
		if (token == null) {
			return false;
		}
		if (token.isDisabled()) {
			return true;
		}
		if (token.isConsumed()) {
			return false;
		}
		if (fingerprintDispatcher.getToken() == null) {
			return false;
		}
		if (validate) {
			LoginService loginService = new DefaultLoginService();
			try {
				loginService.check(token);
			} catch (InvalidAuthTokenException e) {
				return false;
			} catch (Exception ignore) {
				return true;
			}
		}
		return true;
	}

	@Override
	public boolean hasStoredToken() {
		// Also counts a token held only in the external data, which loadStoredToken can fall back
		// to.
		if (!storage.isExists()) {
			return externalDispatcher.hasStoredToken();
		}
		return true;
	}

	/**
	 * In command-line mode trialHours is not used and the normal verified acquire runs. Otherwise
	 * a stored or external token wins, and only without one is a UI trial started and saved.
	 */
	@Override
	public void acquireTrialToken(int trialHours) throws UnableToAuthorizeException, IOException {
		if (RuntimeEnvironment.isCommandLine()) {
			acquireToken(true);
		} else {
			boolean isTokenReceived = loadStoredToken(true);

			if (isTokenReceived) {
				return;
			}

			storage.lock(true);

			try {
				token = trialService.startUiTrial(trialHours);

				if (token != null) {
					storage.save(token);
				}
			} catch (TokenException e) {
				throw new UnableToAuthorizeException(e.getMessage(), e);
			} finally {
				storage.unlock();
				refreshExternalData();
			}
		}
	}

	@Override
	public void acquireTrialToken(String downloadId) throws UnableStartTrialException, UnknownProductException,
			UserExistsException, LicenseActivatedAlreadyException, IOException {

		// An exception from the trial service propagates before any lock is taken, so storage and
		// external data stay untouched.
		String version = LicenseManagerServiceFactory.getInstance().getProductInfo().getVersion();
		token = trialService.startDownloadIdTrial(downloadId, version);

		storage.lock(true);
		try {
			storage.save(token);
		} finally {
			storage.unlock();
			refreshExternalData();
		}
	}

	@Override
	public void disableLogin() {
		// A disabled token passes isTokenValid without fingerprint or remote checks. It is kept
		// only in memory, since storage refuses to save disabled tokens.
		token = new AuthToken();
		userProfileDispatcher.removeToken();
	}
}
