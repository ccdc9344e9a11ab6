/*
 * Supplies GitHub's authorization and token endpoints to the shared OAuth2 base class. The
 * base-provided state value appears in both the authorization URL and the token request. The token
 * request also carries the client id, the received code and the client secret.
 */
package com.welvitro.readyapi.integrations.vcs.git.github;

import com.welvitro.readyapi.integrations.vcs.git.OAuth2Base;

import java.io.IOException;

public class GitHubOAuth2 extends OAuth2Base {

    private static final String BASE_URL = "https://github.com";
    private static final String ACCESS_TOKEN_URL = BASE_URL + "/login/oauth/access_token";
    private static final String ACCESS_TOKEN_QUERY = "state=%s&client_id=%s&code=%s&client_secret=%s";
    /**
     * String.format turns %% into a single %, so the scope in the built URL reads workflow%20repo,
     * which is the two scopes separated by an encoded space.
     */
    private static final String AUTHORIZATION_URL = BASE_URL + "/login/oauth/authorize?response_type=code&state=%s&client_id=%s&scope=workflow%%20repo";

    private static final String CLIENT_ID = "YOUR_GITHUB_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_GITHUB_CLIENT_SECRET";
    /**
     * Passed to the base constructor, and fifteen times the Bitbucket value of 1000.
     */
    private static final int TIMEOUT = 15_000;

    public GitHubOAuth2() throws IOException {
        super(CLIENT_ID, CLIENT_SECRET, TIMEOUT);
    }

    @Override
    protected String getAccessTokenUrl() {
        return ACCESS_TOKEN_URL;
    }

    @Override
    protected String getAccessTokenQuery(String code) {
        // The argument order must match the placeholders: state, client id, the code passed in,
        // then client secret.
        return String.format(ACCESS_TOKEN_QUERY, getState(), getClientId(), code, getClientSecret());
    }

    @Override
    protected String getAuthorizationUrl() {
        return String.format(AUTHORIZATION_URL, getState(), getClientId());
    }

}
