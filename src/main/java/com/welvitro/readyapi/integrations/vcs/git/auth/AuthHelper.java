/*
 * Lets a user re-enter the credentials of a stored Git account. fixAccount looks the account up in
 * the GitCredentialStorage singleton, asks for confirmation, then askForCredentials chooses a way
 * by the account's type: GitHub goes through the browser OAuth2 flow, GitHub Enterprise and plain
 * Git accounts through a dialog. A non-null result replaces the stored entry under the same id.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.vcs.git.AuthException;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.github.GitHubOAuth2;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;
import com.welvitro.readyapi.integrations.vcs.git.ui.GitHubEnterpriseAuthDialog;
import com.welvitro.readyapi.integrations.vcs.git.ui.SimpleGitAuthenticationDialog;

import java.io.IOException;
import java.util.UUID;

/**
 * Lets the user replace the credentials of a stored Git account after a warning.
 */
public class AuthHelper {
    /**
     * True when the user went on past the warning and new credentials were stored under the same id.
     */
    public boolean fixAccount(String title, String message, UUID accountId, String continueCaption) {
        Credentials credentials = GitCredentialStorage.instance().getCredentials(accountId);
        // An unknown id gives null credentials and returns before any dialog appears; the message
        // is wrapped in an html tag so it may carry markup.
        if (credentials == null || !UISupport.confirm("<html>" + message + "</html>", title)) {
            return false;
        }
        Credentials fixed = askForCredentials(credentials);
        // Null means the dialog gave nothing or the authorization failed; the stored entry is left
        // as it was.
        if (fixed == null) {
            return false;
        }
        // Keeping the same UUID keeps every repository that GitRepositoryStorage maps to this id
        // pointing at the new credentials.
        GitCredentialStorage.instance().setCredentials(accountId, fixed);
        return true;
    }

    private Credentials askForCredentials(Credentials credentials) {
        switch (credentials.getType()) {
            case GITHUB:
                // Declared outside the try so that finally can release it; it stays null when the
                // constructor throws, and then there is no socket to close.
                GitHubOAuth2 oauth2 = null;
                try {
                    oauth2 = new GitHubOAuth2();
                    oauth2.authorize();
                    // The name starts as null and is filled with the account name the provider
                    // reports, which needs the fresh token first.
                    Credentials authorized = new GitHubProviderCredentials(null, oauth2.getAccessToken());
                    authorized.setName(ProviderFactory.createProvider(authorized).getAccount().getName());
                    return authorized;
                } catch (IOException | AuthException | GitException e) {
                    // Every failure is only logged; returning null makes fixAccount answer false.
                    Logging.logError(e);
                    return null;
                } finally {
                    if (oauth2 != null) {
                        // Closes the loopback redirect socket on success and on failure alike, so
                        // the port does not stay open.
                        oauth2.release();
                    }
                }
            case GITHUB_ENTERPRISE:
                GitHubEnterpriseAuthDialog enterpriseDialog = new GitHubEnterpriseAuthDialog(credentials);
                UISupport.showDialog(enterpriseDialog);
                return enterpriseDialog.getCredentials();
            default:
                // Covers GIT_HTTPS and GIT_SSH; unlike the enterprise dialog, this one is not
                // given the old credentials.
                SimpleGitAuthenticationDialog simpleDialog = new SimpleGitAuthenticationDialog();
                UISupport.showDialog(simpleDialog);
                return simpleDialog.getCredentials();
        }
    }
}
