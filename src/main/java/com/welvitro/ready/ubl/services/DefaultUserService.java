/*
 * Reads the signed-in user's profile and changes or resets the user's password. Every request
 * carries the caller's auth token through setRequestAuthorization. Only status 200 counts as
 * success; any other response body is logged and turned into an InvalidUserProfileException or a
 * TokenException.
 */
package com.welvitro.ready.ubl.services;

import com.welvitro.ready.ubl.UblUrls;
import com.welvitro.ready.ubl.exceptions.InvalidUserProfileException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.tokens.AuthToken;
import com.welvitro.ready.ubl.tokens.UserProfile;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;

public class DefaultUserService extends BaseService implements UserService {
  /**
   * Both passwords pass through escapeJson before formatting, so quotes and backslashes cannot end
   * the JSON string early.
   */
  private static final String changePasswordBodyFormat = "{\"oldPassword\" : \"%s\", \"newPassword\" : \"%s\"}";

  public DefaultUserService() {
    super(DefaultUserService.class);
  }

  // Escapes backslashes and quotes so the value stays a single JSON string
  private static String escapeJson(String value) {
    if (value == null) {
      return null;
    }
    // Backslashes are doubled first, so the backslashes added for quotes are not doubled again.
    return value.replace("\\", "\\\\").replace("\"", "\\\"");
  }

  private UserProfile parseUserProfile(ServiceResponse response, AuthToken authToken) {
    String userProfileString = response.getResponseBody();
    // The profile combines the server's body with the reset-password and temporary flags taken
    // from the auth token, not from the response.
    return new UserProfile(userProfileString, authToken.isResetPasswordAllowed(), authToken.isTemporary());
  }

  @Override
  public UserProfile getUserInfo(AuthToken authToken) throws IOException, InvalidUserProfileException {
    HttpGet request = new HttpGet(UblUrls.getGetUserProfileEndpoint());
    setRequestAuthorization(request, authToken);

    ServiceResponse response = sendRequest(request);
    switch (response.getStatusCode()) {
      case 200:
        return parseUserProfile(response, authToken);
    }
    logApiError(response.getResponseBody());
    // Any status other than 200, including connection errors, ends here.
    throw new InvalidUserProfileException("An unexpected server error occurred.");
  }

  @Override
  public void changePassword(AuthToken authToken, String oldPassword, String newPassword) throws IOException, TokenException {
    HttpPut request = new HttpPut(UblUrls.getChangePasswordEndpoint());
    setRequestAuthorization(request, authToken);
    // The authorization and the JSON body are set on the same PUT before it is sent.
    setRequestBody(request, String.format(changePasswordBodyFormat, escapeJson(oldPassword), escapeJson(newPassword)), true);

    ServiceResponse response = sendRequest(request);
    switch (response.getStatusCode()) {
      case 200:
        return;
    }
    logApiError(response.getResponseBody());
    throw new TokenException("Unable to change the password.");
  }

  @Override
  public void resetPassword(AuthToken authToken) throws IOException, TokenException {
    // No body is sent, and the only request data is what setRequestAuthorization adds from the
    // token.
    HttpPut request = new HttpPut(UblUrls.getResetPasswordEndpoint());
    setRequestAuthorization(request, authToken);

    ServiceResponse response = sendRequest(request);
    switch (response.getStatusCode()) {
      case 200:
        return;
    }
    logApiError(response.getResponseBody());
    throw new TokenException("Unable to reset the password.");
  }
}
