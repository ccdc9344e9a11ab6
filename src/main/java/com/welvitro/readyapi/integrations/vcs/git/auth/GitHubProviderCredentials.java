package com.welvitro.readyapi.integrations.vcs.git.auth;

/**
 * A GitHub account, reached at github.com with an OAuth access token.
 */
public class GitHubProviderCredentials extends Credentials {
    /**
     * Always used; the "endpoint" value saved with a GitHub entry is ignored on load.
     */
    public static final String ENDPOINT = "https://github.com";

    public GitHubProviderCredentials(String name, String accessToken) {
        super(name, accessToken);
    }

    @Override
    public CredentialsType getType() {
        return CredentialsType.GITHUB;
    }

    @Override
    public String getEndpoint() {
        return ENDPOINT;
    }
}
