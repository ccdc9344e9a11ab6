/*
 * Supplies the Bitbucket endpoints and request strings to the shared OAuth2 base class. The client
 * id, client secret and timeout go to the base constructor, and the base then asks this class for
 * the authorization URL, the token URL and the token-request body.
 */
package com.welvitro.readyapi.integrations.vcs.git.bitbucket;

import com.welvitro.readyapi.integrations.vcs.git.OAuth2Base;

import java.io.IOException;

public class BitbucketOAuth2 extends OAuth2Base {

    private static final String ACCESS_TOKEN_URL = "https://bitbucket.org/site/oauth2/access_token";
    /**
     * Holds only the grant type and the code, with no client id or secret in the body.
     */
    private static final String ACCESS_TOKEN_QUERY = "grant_type=authorization_code&code=%s";
    /**
     * The client id is the only value filled in, and response_type=code asks for an authorization
     * code that is later exchanged at ACCESS_TOKEN_URL.
     */
    private static final String AUTHORIZATION_URL = "https://bitbucket.org/site/oauth2/authorize?client_id=%s&response_type=code";

    private static final String CLIENT_ID = "YOUR_BITBUCKET_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_BITBUCKET_CLIENT_SECRET";
    private static final int TIMEOUT = 1000;

    public BitbucketOAuth2() throws IOException {
        super(CLIENT_ID, CLIENT_SECRET, TIMEOUT);
    }

    @Override
    protected String getAccessTokenUrl() {
        return ACCESS_TOKEN_URL;
    }

    @Override
    protected String getAccessTokenQuery(String code) {
        return String.format(ACCESS_TOKEN_QUERY, getCode());
    }

    @Override
    protected String getAuthorizationUrl() {
        return String.format(AUTHORIZATION_URL, getClientId());
    }

    @Override
    protected boolean useAuthHeader() {
        return true;
    }
}
