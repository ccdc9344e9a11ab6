package com.welvitro.readyapi.integrations.vcs.git.providers.githubenterprise;

import com.welvitro.ready.util.ReadyTools;
import com.welvitro.readyapi.integrations.vcs.git.AuthException;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Token help for a GitHub Enterprise server: opens the server's page for a new personal access token
 * with the scopes the Git integration needs.
 */
public class GitHubEnterpriseAuth {
    private static final String NEW_TOKEN_PATH = "settings/tokens/new?scopes=repo,workflow&description=API%20testing%20tool";
    private final String serverAddress;

    public GitHubEnterpriseAuth(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public void generateToken() throws AuthException {
        try {
            // Without the trailing slash, resolve would replace the last path segment, so an
            // address whose path is /ghe would lose /ghe.
            URI server = new URI(serverAddress.endsWith("/") ? serverAddress : serverAddress + "/");
            ReadyTools.openURL(server.resolve(NEW_TOKEN_PATH).toString());
        } catch (URISyntaxException | IllegalArgumentException e) {
            throw new AuthException("Incorrect server address: " + serverAddress, e);
        }
    }
}
