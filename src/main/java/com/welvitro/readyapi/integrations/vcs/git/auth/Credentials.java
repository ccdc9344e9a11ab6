/*
 * Base of the stored Git account kinds: it holds the display name and token, and subclasses supply
 * the type and endpoint.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsName;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsType;

/**
 * A stored Git account: its display name, kind, server endpoint and access token.
 */
public abstract class Credentials implements HasCredentialsName, HasCredentialsType<CredentialsType> {
    /**
     * Not final, because a name can be filled in after the token has been used to look up the
     * account.
     */
    private String name;
    private final String accessToken;

    protected Credentials(String name, String accessToken) {
        this.name = name;
        this.accessToken = accessToken;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * May be null, as for plain HTTPS and SSH accounts.
     */
    public abstract String getEndpoint();
}
