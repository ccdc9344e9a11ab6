package com.welvitro.readyapi.integrations.vcs.git.auth;

/**
 * A plain Git account: a user name with a password over HTTPS, or a private key file over SSH.
 */
public class SimpleGitCredentials extends Credentials {
    private final CredentialsType type;

    /**
     * The secret is kept as the access token and saved under "token". The endpoint is always null.
     */
    public SimpleGitCredentials(CredentialsType type, String name, String secret) {
        super(name, secret);
        this.type = type;
    }

    @Override
    public CredentialsType getType() {
        return type;
    }

    @Override
    public String getEndpoint() {
        return null;
    }
}
