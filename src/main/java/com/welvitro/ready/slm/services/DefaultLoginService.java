/*
 * Obtains authentication tokens from the license server and checks them. Login takes one of three
 * paths: a direct credential POST, a browser OAuth flow with a protocol-message callback, or a
 * Swing login dialog. The choice between browser and dialog depends on the portal address and the
 * server's reported version. The credential path and check() share BaseService's request,
 * authorization and error-logging helpers, and they map HTTP statuses to typed exceptions.
 */
package com.welvitro.ready.slm.services;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.event.ReadyApiProtocolNotificationMessageHandler;
import com.welvitro.ready.core.factories.BrowserLoginModelFactory;
import com.welvitro.ready.core.services.BrowserLoginService;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.util.SlmOnPremServerDetector;
import com.welvitro.ready.slm.SlmConsts;
import com.welvitro.ready.slm.SlmUrls;
import com.welvitro.ready.slm.exceptions.AccessForEveryoneDisabledException;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidCredentialsException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.slm.tokens.auth.AuthTokenType;
import com.welvitro.ready.slm.ui.LoginDialog;
import com.welvitro.ready.ui.BrowserLoginDialog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.security.NoSuchAlgorithmException;

import javax.swing.SwingUtilities;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;

public class DefaultLoginService extends BaseService implements LoginService {

    /**
     * JSON body templates filled with String.format, so every user-supplied value must go through
     * escapeJson first to keep the JSON well formed.
     */
    private static final String EMAIL_PASSWORD_BODY_TEMPLATE = "{\"email\" : \"%s\", \"password\" : \"%s\"}";
    private static final String USERNAME_PASSWORD_BODY_TEMPLATE = "{\"username\" : \"%s\", \"password\" : \"%s\"}";
    private static final String USERNAME_BODY_TEMPLATE = "{\"username\" : \"%s\"}";

    public DefaultLoginService() {
        super(DefaultLoginService.class);
    }

    /**
     * Builds the login body, posts it to the auth endpoint and turns the response into a permanent
     * or temporary token, depending on the temporary flag.
     */
    private AuthToken loginWithCredentials(String emailOrUsername, String password, boolean temporary) throws IOException, TokenException, InvalidCredentialsException, AccessForEveryoneDisabledException {
        HttpPost post = new HttpPost(SlmUrls.getAuthEndpoint());
        String body = "";

        // An empty identifier is sent as the fixed "anonymous.user" with no password, but only
        // when Access for Everyone was enabled from the command line.
        if (StringUtils.isNullOrEmpty(emailOrUsername) && LicenseBootstrap.isAccessForEveryoneEnabledFromCLI()) {
            body = String.format(USERNAME_BODY_TEMPLATE, "anonymous.user");
        } else if (!emailOrUsername.contains("@") && SlmOnPremServerDetector.slmOnPremApi().isPresent()) {
            body = String.format(USERNAME_PASSWORD_BODY_TEMPLATE, escapeJson(emailOrUsername), escapeJson(password));
        } else {
            body = String.format(EMAIL_PASSWORD_BODY_TEMPLATE, escapeJson(emailOrUsername), escapeJson(password));
        }
        setRequestBody(post, body, true);

        ServiceResponse response = sendRequest(post);
        int status = response.getStatusCode();

        // Only 400 and the bad-gateway status end the login here, as does the wrong-credentials
        // status under Access for Everyone. Every other status is logged, and control falls
        // through to parsing the response body as a token.
        switch (status) {
            case 200:
                // continue
                break;

            case 400:
                throw new InvalidCredentialsException("The email or password is incorrect.");

            case WRONG_CREDENTIALS_ERROR:
                if (LicenseBootstrap.isAccessForEveryoneEnabledFromCLI()) {
                    throw new AccessForEveryoneDisabledException("Wrong credentials. User is identified as anonymous.user but Access for Everyone is disabled.");
                }
                //revert to default error message
                logApiError(response.getResponseBody());
                break;

            case SC_PROXY_CONNECTION_ERROR:
                throw new IOException("Bad gateway.");

            default:
                logApiError(response.getResponseBody());
        }

        String json = response.getResponseBody();
        // The same JSON response yields either kind of token; only the temporary flag chosen by
        // the public caller decides which.
        return temporary ? AuthToken.createTemporaryToken(json) : AuthToken.createToken(json);
    }

    @Override
    public AuthToken login() throws IOException, TokenException {
        checkHostAvailable(SlmUrls.getPortalEndpoint(), SlmConsts.CHECK_CONNECTION_TIMEOUT_MS);

        // Any portal not on the hosted login address is asked for its SLM version. A major version
        // of 2 or more selects the browser flow; for example, "2.4.1" splits to "2" and goes to
        // the browser, while "1.9" uses the dialog.
        if (!SlmUrls.getPortalEndpoint().startsWith("https://login.slm.example")) {
            String version = SlmOnPremServerDetector.getSlmVersion(SlmUrls.getPortalEndpoint());
            if (!StringUtils.isNullOrEmpty(version)) {
                try {
                    int major = Integer.parseInt(version.split("\\.")[0]);
                    if (major >= 2) {
                        return loginWithBrowser();
                    }
                } catch (NumberFormatException e) {
                    // A non-numeric major version is only logged, so the method falls back to the
                    // dialog instead of failing.
                    logger.error("Error reading SLM version", e);
                }
            }
        }

        return loginWithDialog();
    }

    /**
     * Runs the OAuth flow: opening the browser gives a state value, the dialog waits for the code,
     * and the code plus state is exchanged for an API key that becomes the token.
     */
    private AuthToken loginWithBrowser() throws TokenException, IOException {
        try {
            BrowserLoginService service = new BrowserLoginService(BrowserLoginModelFactory.getLicenseBrowserLoginModel(SlmUrls.getPortalEndpoint()));
            String oauthState = service.openBrowser();
            BrowserLoginDialog.BrowserLoginDialogRunnable runnable = new BrowserLoginDialog.BrowserLoginDialogRunnable();
            // The dialog runnable is registered as a protocol-message listener before it is shown,
            // so the code delivered by the browser callback can reach it.
            ReadyApiProtocolNotificationMessageHandler.addListener(runnable);
            // Invoking from the event dispatch thread runs the dialog directly, because
            // invokeAndWait cannot be called from that thread; other threads block until the
            // dialog finishes.
            if (SwingUtilities.isEventDispatchThread()) {
                runnable.run();
            } else {
                SwingUtilities.invokeAndWait(runnable);
            }
            String oauthCode = runnable.getCode();
            // A missing code or a null API key is treated as an abandoned login and returns null,
            // not an exception.
            if (StringUtils.isNullOrEmpty(oauthCode)) {
                return null;
            }
            String apiKey = service.processAuthCode(oauthCode, oauthState);
            if (apiKey == null) {
                return null;
            }
            return AuthToken.createToken(apiKey);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e.getMessage(), e);
        } catch (InterruptedException | InvocationTargetException e) {
            throw new IOException(e.getCause().getMessage(), e.getCause());
        }
    }

    /**
     * Shows the login dialog on the Swing thread and returns null when the dialog produced no
     * token JSON.
     */
    private static AuthToken loginWithDialog() throws IOException, TokenException {
        LoginDialog.DialogRunner runnable = new LoginDialog.DialogRunner();

        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                throw new IOException(cause.getMessage(), cause);
            } catch (InterruptedException e) {
                throw new IOException(e.getMessage(), e);
            }
        }

        String json = runnable.getAuthToken();
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }

        return AuthToken.createToken(json);
    }

    @Override
    public AuthToken login(String emailOrUsername, String password) throws IOException, TokenException, InvalidCredentialsException, AccessForEveryoneDisabledException {
        return loginWithCredentials(emailOrUsername, password, false);
    }

    @Override
    public AuthToken loginWithTemporaryAccess(String emailOrUsername, String password) throws IOException, TokenException, InvalidCredentialsException, AccessForEveryoneDisabledException {
        return loginWithCredentials(emailOrUsername, password, true);
    }

    @Override
    public void check(AuthToken authToken) throws IOException, InvalidAuthTokenException {
        ServiceResponse response;
        // A token with an empty username and type NONE is checked through the OAuth2 endpoint with
        // an authorization header. Any other token is sent as the PUT body to the auth-token check
        // endpoint.
        if (StringUtils.isNullOrEmpty(authToken.getUsername()) && authToken.getType() == AuthTokenType.NONE) {
            HttpGet request = new HttpGet(SlmUrls.getCheckOauth2AuthTokenEndpoint());
            setRequestAuthorization(request, authToken);

            response = sendRequest(request);
        } else {
            HttpPut request = new HttpPut(SlmUrls.getCheckAuthTokenEndpoint());
            setRequestBody(request, authToken.toString(), true);

            response = sendRequest(request);
        }

        int status = response.getStatusCode();
        // Returns normally only on 200; each other status becomes a specific
        // InvalidAuthTokenException or an IOException for a bad gateway.
        switch (status) {
            case 200:
                return;

            case WRONG_CREDENTIALS_ERROR:
                throw new InvalidAuthTokenException("Auth token expired");

            case 403:
                throw new InvalidAuthTokenException("Auth token revoked");

            case 404:
                throw new InvalidAuthTokenException("Auth token does not exist");

            case SC_PROXY_CONNECTION_ERROR:
                throw new IOException("Bad gateway.");

            default:
                logApiError(response.getResponseBody());
                throw new InvalidAuthTokenException("An unexpected license server error occurred.\nPlease verify if the HTTP/HTTPS protocol in the license server address is correct.");
        }
    }
}
