/*
 * Decides where the authorization token comes from and keeps the token, the local token file, the
 * shared external data and the user profile in step. Acquisition tries command-line temporary
 * access first, then the stored or shared token unless temporary access is specified, then an
 * interactive console or UI login. Non-null results of interactive and trial logins are saved to
 * the token file under a write lock, and updateExternalData runs afterwards even on failure.
 * Validity always requires a non-indeterminate token and an acquired fingerprint token, with an
 * optional online check. The current token is a single mutable field shared by every method.
 */
package com.welvitro.ready.slm.tokens.auth;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.TemporaryAccessParams;
import com.welvitro.ready.license.util.CommandLineUtils;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.slm.SlmConsts;
import com.welvitro.ready.slm.exceptions.AccessForEveryoneDisabledException;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidCredentialsException;
import com.welvitro.ready.ubl.exceptions.LicenseActivatedAlreadyException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.exceptions.UnableStartTrialException;
import com.welvitro.ready.ubl.exceptions.UnableToAuthorizeException;
import com.welvitro.ready.ubl.exceptions.UnknownProductException;
import com.welvitro.ready.ubl.exceptions.UserExistsException;
import com.welvitro.ready.slm.services.ClientCredentialsTokenService;
import com.welvitro.ready.slm.services.DefaultClientCredentialsTokenService;
import com.welvitro.ready.slm.services.DefaultLoginService;
import com.welvitro.ready.slm.services.DefaultTrialLicenseService;
import com.welvitro.ready.slm.services.LoginService;
import com.welvitro.ready.slm.services.TrialLicenseService;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;
import com.welvitro.ready.slm.tokens.external.ExternalDataToken;
import com.welvitro.ready.slm.tokens.external.ExternalDataTokenDispatcher;
import com.welvitro.ready.slm.tokens.user.UserProfileDispatcher;

import java.io.Console;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supports dispatching of the {@link AuthToken}.
 */
public class DefaultAuthTokenDispatcher implements AuthTokenDispatcher {
    private final static Logger LOG = LoggerFactory.getLogger(SlmConsts.LICENSE_LOG_NAME);
    private final AuthTokenStorage tokenStorage;
    /**
     * Both source and destination of the token shared through the external data.
     */
    private final ExternalDataTokenDispatcher externalDataDispatcher;
    private final LoginService loginService;
    private final TrialLicenseService trialLicenseService;
    /**
     * Its token must be present for any auth token to count as valid.
     */
    private final FingerprintTokenDispatcher fingerprintDispatcher;
    private final UserProfileDispatcher userProfileDispatcher;
    private final ClientCredentialsTokenService clientCredentialsService;
    /**
     * Current token; null until something is loaded or logged in, and reset by release and remove.
     */
    private AuthToken token;

    public DefaultAuthTokenDispatcher(FingerprintTokenDispatcher fingerprintTokenDispatcher,
                                      UserProfileDispatcher userProfileDispatcher,
                                      ExternalDataTokenDispatcher externalDataDispatcher) {
        this.fingerprintDispatcher = fingerprintTokenDispatcher;
        this.userProfileDispatcher = userProfileDispatcher;
        this.externalDataDispatcher = externalDataDispatcher;
        tokenStorage = new AuthTokenStorage();
        loginService = new DefaultLoginService();
        trialLicenseService = new DefaultTrialLicenseService();
        clientCredentialsService = new DefaultClientCredentialsTokenService();
        // Runs last so that the storage and all dependent dispatchers are set before
        // loadStoredToken uses them.
        initialize();
    }

    // region Private methods

    private boolean loadSharedDataToken(boolean checkOnline) {
        // Copies the authorization token held in the shared external data into this dispatcher. A
        // missing external token, an empty value or type NONE means there is nothing to copy.
        ExternalDataToken sharedDataToken = externalDataDispatcher.getToken();
        if (sharedDataToken == null) {
            return false;
        }
        String authToken = sharedDataToken.getAuthToken();
        AuthTokenType authTokenType = sharedDataToken.getAuthTokenType();
        if (StringUtils.isNullOrEmpty(authToken) || authTokenType.equals(AuthTokenType.NONE)) {
            return false;
        }
        token = AuthToken.createToken(authToken, authTokenType);
        // An invalid shared token is dropped so that the field does not keep a rejected value.
        if (!isTokenValid(checkOnline)) {
            LOG.debug(String.format("The %s token in the shared data file is not valid.", "Authorization"));
            token = null;
            return false;
        }
        if (token != null) {
            // Persists the accepted token to the local file under a write lock, so later loads
            // find it there first.
            tokenStorage.lock(true);
            try {
                tokenStorage.save(token);
            }
            finally {
                tokenStorage.unlock();
            }
        }
        boolean isLoaded = token != null;
        if (isLoaded) {
            LOG.debug(String.format("The %s token has been loaded from the shared data file.", "Authorization"));
        }
        return isLoaded;
    }

    private boolean loadStoredToken(boolean checkOnline) {
        try {
            // Locks with false for reading, in contrast to the true used around every save and
            // remove. The inner finally releases this lock before the shared-data fallback, which
            // takes the lock again with true to save.
            tokenStorage.lock(false);
            try {
                // An unreadable file gives an indeterminate token from onLoadFail, which fails the
                // check below and leads to the shared-data fallback.
                token = tokenStorage.load();
                if (isTokenValid(checkOnline)) {
                    return true;
                }
            }
            finally {
                tokenStorage.unlock();
            }
            return loadSharedDataToken(checkOnline);
        }
        finally {
            // Runs on every exit, including early returns and exceptions, so the user profile is
            // always acquired for whatever token ended up in the field. With checkOnline false the
            // profile is only loaded.
            userProfileDispatcher.acquireToken(createUserProfileParams(checkOnline));
        }
    }

    private void initialize() {
        // When command-line temporary access is specified, no stored token is loaded at
        // construction; acquireToken also skips the stored token in that case.
        if (isTemporaryAccessSpecified()) {
            return;
        }
        // Offline load: validity is checked without contacting the server.
        loadStoredToken(false);
    }

    private void updateExternalData() {
        // Refreshes the user profile online before deciding whether to publish anything.
        userProfileDispatcher.acquireToken(createUserProfileParams(true));

        ExternalDataTokenDispatcher.Params params = new ExternalDataTokenDispatcher.Params();
        // Temporary tokens, which come from an access key or client credentials, are never written
        // to the shared data. A null token is still passed on, together with the profile and the
        // fingerprint.
        if (token != null && token.isTemporary()) {
            return;
        }

        params.setAuthToken(token);
        params.setUserProfile(userProfileDispatcher.getToken());
        params.setFingerprintToken(fingerprintDispatcher.getToken());

        externalDataDispatcher.refreshToken(params);
    }

    private boolean isTemporaryAccessSpecified() {
        return LicenseBootstrap.getTemporaryAccessParams().isSpecified();
    }

    private boolean acquireTemporaryAccessToken() throws IOException {
        // Tries exactly one command-line source, in the priority order access key, client
        // credentials, then login credentials or access for everyone. A source that is present
        // blocks the later ones even when it fails.
        TemporaryAccessParams params = LicenseBootstrap.getTemporaryAccessParams();

        if (params.hasAccessKey()) {
            String accessKey = params.getAccessKey();
            if (StringUtils.hasContent(accessKey)) {
                token = AuthToken.createApiToken(accessKey);
                // Checked online, so a key that the server rejects is not accepted.
                if (isTokenValid(true)) {
                    LOG.info("Connected to the SmartBear license server by using the access key specified in the command line.");
                    return true;
                } else {
                    LOG.error("Unable to get a license by using the access key specified in the command line.");
                    params.clearAccessKey();
                }
            }
        }
        else if (params.hasClientCredentials()) {
            return acquireClientCredentialsToken(params);
        }
        else if (params.hasCredentials() || LicenseBootstrap.isAccessForEveryoneEnabledFromCLI()) {
            String userLogin = params.getUserLogin();
            String userPassword = params.getUserPassword();

            try {
                // Token and credential errors are logged and lead to false rather than being
                // thrown.
                token = loginService.loginWithTemporaryAccess(userLogin, userPassword);

                if (isTokenValid(true)) {
                    LOG.info("Connected to the SmartBear license server by using credentials specified in the command line. ");
                    return true;
                }
                LOG.error("Unable to get a license by using credentials specified in the command line.");
            } catch (TokenException | InvalidCredentialsException | AccessForEveryoneDisabledException e) {
                LOG.error(String.format(
                        "%s\n%s", "Unable to get a license by using credentials specified in the command line.", e.getMessage()));
            }
        }
        return false;
    }


    private boolean acquireClientCredentialsToken(TemporaryAccessParams params) throws IOException {
        try {
            // The token from the client-credentials service is wrapped as temporary, so
            // updateExternalData keeps it out of the shared data.
            token = AuthToken.createTemporaryToken(
                    clientCredentialsService.getAccessTokenFromClientCredentials(
                            params.getClientId(),
                            params.getClientSecret()));
            // Only a local check: the token needs a fingerprint token but is not verified against
            // the server, unlike the access-key and credential paths.
            if (isTokenValid(false)) {
                LOG.info("Connected to the SmartBear license server by using the client id and client secret specified in the command line.");
                return true;
            } else {
                LOG.error("Unable to get a license by using the client id and client secret specified in the command line.");
                params.clearClientCredentials();
            }
        } catch (TokenException e) {
            LOG.error(String.format(
                    "%s\n%s", "Unable to get a license by using the client id and client secret specified in the command line.", e.getMessage()));
        }
        return false;
    }

    private UserProfileDispatcher.Params createUserProfileParams(boolean checkOnline) {
        // shouldLoadOnly is the inverse of checkOnline, so checkOnline false means the profile is
        // only loaded, not fetched.
        UserProfileDispatcher.Params params = new UserProfileDispatcher.Params();
        params.setAuthToken(token);
        params.setExternalDataToken(externalDataDispatcher.getToken());
        params.setShouldLoadOnly(!checkOnline);
        return params;
    }

    private void acquireTokenFromConsole() throws IOException {
        // Under JUnit no prompts are shown and the token is left unchanged.
        if (LicenseUtil.isUnderJUnit()) {
            return;
        }
        boolean userLoggedIn = false;
        TemporaryAccessParams params = LicenseBootstrap.getTemporaryAccessParams();
        // Loops until a login succeeds or the user leaves the email empty; a login that throws or
        // is rejected prompts again.
        while (!userLoggedIn) {
            String prompt = CommandLineUtils.readLine("Logging in.\nEnter the email of your SmartBear or SwaggerHub account or leave it empty if you want to skip the check:");
            if (!StringUtils.isNullOrEmpty(prompt)) {
                // Reads the password without echo when a system console exists, and as a plain
                // line otherwise.
                Console c = System.console();
                String password;
                if (c != null) {
                    password = String.valueOf(c.readPassword("Enter the password:"));
                } else {
                    password = CommandLineUtils.readLine("Enter the password:");
                }

                // With temporary access params, the entered credentials are stored in them and the
                // temporary-access chain decides the outcome.
                if (params.isSpecified()) {
                    params.setUserLogin(prompt);
                    params.setUserPassword(password);
                    userLoggedIn = acquireTemporaryAccessToken();
                } else {
                    try {
                        token = loginService.login(prompt, password);
                    } catch (TokenException | InvalidCredentialsException | AccessForEveryoneDisabledException e) {
                        LOG.error(String.format(
                                "%s\n%s", "Unable to get a license by using credentials specified in the command line.", e.getMessage()));
                        // Skips the validity check and asks again.
                        continue;
                    }
                    if (isTokenValid(true)) {
                        userLoggedIn = true;
                        LOG.info("Connected to the SmartBear license server by using credentials specified in the command line. ");
                    } else {
                        LOG.error("Unable to get a license by using credentials specified in the command line.");
                    }
                }
            }
            else userLoggedIn = true;
        }
    }

    // endregion

    // region Public Methods

    // region TokenDispatcher interface implementation

    @Override
    public void acquireToken(Boolean checkOnline) throws UnableToAuthorizeException, IOException {
        // A successful command-line temporary access ends acquisition without saving the token or
        // updating external data.
        if (acquireTemporaryAccessToken()) {
            return;
        }
        // When temporary access was specified but failed, the stored token is not used and the
        // flow falls through to an interactive login.
        if (!isTemporaryAccessSpecified()) {
            if (loadStoredToken(checkOnline)) {
                return;
            }
        }
        // The write lock spans both the interactive login and the save.
        tokenStorage.lock(true);
        try {
            if (RuntimeEnvironment.isCommandLine()) {
                acquireTokenFromConsole();
            }
            else {
                token = loginService.login();
            }
            // Only a non-null token is saved; the console path can end with no new token when the
            // email prompt is left empty.
            if (token != null) {
                tokenStorage.save(token);
            }
        }
        catch (TokenException e) {
            // Token errors are rethrown as UnableToAuthorizeException once the finally block has
            // unlocked the storage and updated the external data.
            throw new UnableToAuthorizeException(e.getMessage(), e);
        }
        finally {
            tokenStorage.unlock();
            updateExternalData();
        }
    }

    @Override
    public void refreshToken(Boolean checkOnline) throws UnableToAuthorizeException, IOException {
        // Deleting the file first keeps loadStoredToken from handing back the old token.
        removeToken();
        acquireToken(checkOnline);
    }

    @Override
    public void releaseToken() {
        // Clears only memory, here and in the dependent dispatchers; stored files stay for the
        // next load, unlike with removeToken.
        token = null;
        userProfileDispatcher.releaseToken();
        externalDataDispatcher.releaseToken();
    }

    @Override
    public void removeToken() {
        // Also deletes the token file under the write lock and removes the dependent user profile
        // and external data tokens.
        token = null;
        tokenStorage.lock(true);
        try {
            tokenStorage.remove();
        }
        finally {
            tokenStorage.unlock();
        }
        userProfileDispatcher.removeToken();
        externalDataDispatcher.removeToken();
    }

    @Override
    public AuthToken getToken() {
        return token;
    }

    @Override
    public boolean isTokenValid(boolean checkOnline) {
        // Indeterminate tokens, such as the one produced when the file cannot be read, are never
        // valid.
        if (token == null || token.isIndeterminate()) {
            return false;
        }

        // If the fingerprint token is not acquired, the auth token is not valid
        if (fingerprintDispatcher.getToken() == null) {
            return false;
        }

        // The token is checked online only when requested.
        if (checkOnline) {
            LoginService loginService = new DefaultLoginService();
            try {
                loginService.check(token);
            }
            catch (InvalidAuthTokenException e) {
                // Only an explicit rejection of the token makes it invalid.
                return false;
            }
            catch (Exception e) {
                // If the token status cannot be obtained, the locally stored token is treated as valid.
                return true;
            }
        }

        return true;
    }

    @Override
    public boolean hasStoredToken() {
        // A token counts as stored when either the local file or the external data dispatcher has
        // one.
        if (!tokenStorage.isExists()) {
            return externalDataDispatcher.hasStoredToken();
        }
        return true;
    }

    // endregion

    @Override
    public void acquireTrialToken(int productId) throws UnableToAuthorizeException, IOException {
        // On the command line no trial is started; the normal acquisition runs with an online
        // check and the product id is not used.
        if (RuntimeEnvironment.isCommandLine()) {
            acquireToken(true);
            return;
        }

        // A stored or shared token that passes the online check makes a trial unnecessary.
        if (loadStoredToken(true)) {
            return;
        }
        tokenStorage.lock(true);
        try {
            // Starts a trial through the UI flow for the given product; a non-null result is saved
            // as it would be after a login.
            token = trialLicenseService.startUiTrial(productId);
            if (token != null) {
                tokenStorage.save(token);
            }
        }
        catch (TokenException e) {
            throw new UnableToAuthorizeException(e.getMessage(), e);
        }
        finally {
            tokenStorage.unlock();
            // Runs even when the trial fails, as in acquireToken.
            updateExternalData();
        }

    }

    @Override
    public void acquireTrialToken(String installationCode)
            throws UnableStartTrialException, UnknownProductException,
            UserExistsException, LicenseActivatedAlreadyException, IOException {
        // The running product's version is sent along with the download identifier.
        String productVersion = LicenseBootstrap.getLicenseService().getProductInfo().getVersion();

        // Trial errors propagate from here before the storage is locked, so the file and the
        // external data stay untouched.
        token = trialLicenseService.startDownloadIdTrial(installationCode, productVersion);

        tokenStorage.lock(true);
        try {
            tokenStorage.save(token);
        }
        finally {
            tokenStorage.unlock();
            // The profile and the shared data are refreshed for the new trial token once the lock
            // is released.
            updateExternalData();
        }
    }

    // endregion
}
