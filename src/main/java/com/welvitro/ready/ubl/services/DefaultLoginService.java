/*
 * Signs a user in to the license server, either through a Swing login dialog or by posting an
 * e-mail and password, and checks whether an existing auth token is still accepted. Each call
 * builds an Apache HttpClient request, fills it through the BaseService helpers setRequestBody and
 * sendRequest, and uses the returned status code to choose between building an AuthToken and
 * throwing an exception. Unexpected response bodies are passed to logApiError.
 */
package com.welvitro.ready.ubl.services;

import com.welvitro.ready.ubl.UblConsts;
import com.welvitro.ready.ubl.UblMessages;
import com.welvitro.ready.ubl.UblUrls;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidCredentialsException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.tokens.AuthToken;
import com.welvitro.ready.slm.ui.LoginDialog;

import java.io.IOException;

import javax.swing.SwingUtilities;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;

public class DefaultLoginService extends BaseService implements LoginService {
  /**
   * Values are escaped by escapeJson before formatting, so a password such as a"b is written as
   * a\"b and stays inside its quotes.
   */
  private static final String loginBodyFormat = "{\"email\" : \"%s\", \"password\" : \"%s\"}";

  public DefaultLoginService() {
    super(DefaultLoginService.class);
  }

  // Escapes backslashes and quotes so the value stays a single JSON string
  private static String escapeJson(String value) {
    // A null passes through unchanged, and String.format then writes the text null between the
    // quotes.
    if (value == null) {
      return null;
    }
    // Backslashes are doubled before quotes are escaped. In the other order, a"b would first
    // become a\"b and then a\\"b, and the quote would end the string.
    return value.replace("\\", "\\\\").replace("\"", "\\\"");
  }

  @Override
  public AuthToken login() throws IOException, TokenException {
    // The portal host is probed with the connection timeout before any dialog opens.
    checkHostAvailable(UblUrls.getPortalEndpoint(), UblConsts.CHECK_CONNECTION_TIMEOUT_MS);

    LoginDialog.DialogRunner runner = new LoginDialog.DialogRunner();

    // Swing work has to run on the event dispatch thread, and invokeAndWait throws an Error when
    // it is called from that thread, so in that case the runner is called directly.
    if (SwingUtilities.isEventDispatchThread()) {
      runner.run();
    } else {
      try {
        // This blocks until the runner finishes, so getAuthToken below is read only after the
        // dialog is done. Interruption and invocation failures are wrapped in IOException.
        SwingUtilities.invokeAndWait(runner);
      } catch (Exception e) {
        throw new IOException(e.getMessage(), e);
      }
    }
    // The dialog's token string goes to the AuthToken constructor as is, with no null or empty
    // check.
    return new AuthToken(runner.getAuthToken());
  }

  @Override
  public AuthToken login(String email, String password) throws IOException, TokenException, InvalidCredentialsException {
    HttpPost request = new HttpPost(UblUrls.getAuthEndpoint());
    setRequestBody(request, String.format(loginBodyFormat, escapeJson(email), escapeJson(password)), true);


    ServiceResponse response = sendRequest(request);
    switch (response.getStatusCode()) {
      case 200:
        break;
      case 400:
        // The server reports wrong credentials as 400, not 401.
        throw new InvalidCredentialsException("The e-mail or password is incorrect.");
      case SC_PROXY_CONNECTION_ERROR:
        throw new IOException(UblMessages.ERROR_NO_LICENSE_SERVER_CONNECTION);
      default:
        logApiError(response.getResponseBody());
    }

    String authToken = response.getResponseBody();
    return new AuthToken(authToken);
  }

  @Override
  public void check(AuthToken authToken) throws IOException, InvalidAuthTokenException {
    HttpPut request = new HttpPut(UblUrls.getCheckAuthTokenEndpoint());
    // The token's string form is the PUT body, not an authorization header.
    setRequestBody(request, authToken.toString(), true);

    ServiceResponse response = sendRequest(request);
    switch (response.getStatusCode()) {
      case 200:
        return;
      case 401:
        throw new InvalidAuthTokenException("Auth token expired");
      case 403:
        throw new InvalidAuthTokenException("Auth token revoked");
      case 404: {
        throw new InvalidAuthTokenException("Auth token does not exist");
      }
      case SC_PROXY_CONNECTION_ERROR:
        throw new IOException(UblMessages.ERROR_NO_LICENSE_SERVER_CONNECTION);

    }
    // Reached for every status not listed in the switch.
    logApiError(response.getResponseBody());
    throw new InvalidAuthTokenException("An unexpected server error occurred.");
  }
}
