package com.welvitro.readyapi.integrations.vcs.git.auth;

/**
 * A GitHub Enterprise account on the server the user gives, with a personal access token.
 */
public class GitHubEnterpriseProviderCredentials extends Credentials {
    private final String endpoint;

    public GitHubEnterpriseProviderCredentials(String name, String accessToken, String endpoint) {
        super(name, accessToken);
        // The server address the user gave, saved and reloaded as "endpoint".
        this.endpoint = endpoint;
    }

    @Override
    public CredentialsType getType() {
        return CredentialsType.GITHUB_ENTERPRISE;
    }

    @Override
    public String getEndpoint() {
        return endpoint;
    }
}
