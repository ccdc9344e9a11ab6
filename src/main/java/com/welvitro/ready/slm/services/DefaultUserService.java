/*
 * Reads the user profile and changes or resets the password through authenticated license-server
 * calls. Each method sends one request with the caller's auth token. A status other than 200 is
 * logged and turned into an exception, and a successful profile response is wrapped in a
 * UserProfile that keeps the token's temporary flag.
 */
package com.welvitro.ready.slm.services;

import com.welvitro.ready.slm.SlmUrls;
import com.welvitro.ready.ubl.exceptions.InvalidUserProfileException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.slm.tokens.user.UserProfile;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;

public class DefaultUserService extends BaseService implements UserService {

    private static final String CHANGE_PASSWORD_BODY_TEMPLATE = "{\"oldPassword\" : \"%s\", \"newPassword\" : \"%s\"}";

    public DefaultUserService() {
        super(DefaultUserService.class);
    }

    /**
     * Builds the profile from the response JSON and carries the token's temporary flag across, so
     * a profile fetched with a temporary token is marked as such.
     */
    private UserProfile toUserProfile(ServiceResponse response, AuthToken authToken) {
        String json = response.getResponseBody();
        return new UserProfile(json, false, authToken.isTemporary());
    }

    @Override
    public UserProfile getUserInfo(AuthToken authToken) throws IOException, InvalidUserProfileException {
        HttpGet getRequest = new HttpGet(SlmUrls.getGetUserProfileEndpoint());
        // The anonymous Access for Everyone user is sent without an Authorization header; every
        // other username gets one.
        if (!"anonymous.user".equals(authToken.getUsername())) {
            setRequestAuthorization(getRequest, authToken);
        }

        ServiceResponse response = sendRequest(getRequest);
        int status = response.getStatusCode();

        switch (status) {
            case 200:
                return toUserProfile(response, authToken);

            default:
                logApiError(response.getResponseBody());
                throw new InvalidUserProfileException("An unexpected license server error occurred.\nPlease verify if the HTTP/HTTPS protocol in the license server address is correct.");
        }
    }

    @Override
    public void changePassword(AuthToken authToken, String oldPassword, String newPassword) throws IOException, TokenException {
        HttpPut putRequest = new HttpPut(SlmUrls.getChangePasswordEndpoint());
        setRequestAuthorization(putRequest, authToken);

        // The passwords are JSON-escaped before insertion.
        String request = String.format(CHANGE_PASSWORD_BODY_TEMPLATE, escapeJson(oldPassword), escapeJson(newPassword));
        setRequestBody(putRequest, request, true);

        ServiceResponse response = sendRequest(putRequest);
        switch (response.getStatusCode()) {
            case 200:
                break;
            default:
                logApiError(response.getResponseBody());
                throw new TokenException("Unable to change the password.");
        }
    }

    @Override
    public void resetPassword(AuthToken authToken) throws IOException, TokenException {
        HttpPut putRequest = new HttpPut(SlmUrls.getResetPasswordEndpoint());
        setRequestAuthorization(putRequest, authToken);

        ServiceResponse response = sendRequest(putRequest);
        switch (response.getStatusCode()) {
            case 200:
                break;
            default:
                logApiError(response.getResponseBody());
                throw new TokenException("Unable to reset the password.");
        }
    }
}
