/*
 * Profile section for GitHub accounts, which are obtained through an OAuth2 authorization rather
 * than a form. The access token from that flow is wrapped in GitHubProviderCredentials, and the
 * credentials are named after the account the provider reports for them. They are then stored and
 * given a tested account row.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.account.AddAccountGithub;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.vcs.git.AuthException;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitHubProviderCredentials;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;
import com.welvitro.readyapi.integrations.vcs.git.github.GitHubOAuth2;

import java.io.IOException;
import java.util.UUID;

import javax.annotation.Nullable;

public class GitHubProfilePanel extends GitProfileBasePanel {

    private static final String GITHUB_TITLE = "GitHub";

    public GitHubProfilePanel() {
        super(GITHUB_TITLE);
    }

    @Override
    protected boolean supportsGitProvider(CredentialsType credentialsType) {
        if (credentialsType == CredentialsType.GITHUB) {
            return true;
        }
        return false;
    }

    /**
     * With a non-null accountId the credentials stored under that id are replaced; with null a new
     * entry is added. Returns false when no token is obtained, storage returns no id, or an auth,
     * Git or IO error is logged, and true once the row is created. The OAuth2 helper is released
     * in finally on every path after it has been constructed.
     */
    private boolean authorizeGitHubAccount(@Nullable UUID accountId, boolean trackAnalytics) {
        GitHubOAuth2 oauth2 = null;
        try {
            oauth2 = new GitHubOAuth2();
            oauth2.authorize();
            String accessToken = oauth2.getAccessToken();
            if (StringUtils.isNullOrEmpty(accessToken)) {
                return false;
            }

            Credentials credentials = new GitHubProviderCredentials(null, accessToken);
            // The name is looked up through a provider built from these credentials, so a failing
            // lookup throws before anything is stored.
            credentials.setName(ProviderFactory.createProvider(credentials).getAccount().getName());

            if (accountId != null) {
                GitCredentialStorage.instance().setCredentials(accountId, credentials);
            } else {
                accountId = GitCredentialStorage.instance().addCredentials(credentials);
                if (accountId == null) {
                    return false;
                }
            }

            TestConnectionResult testConnectionResult = createAccountPanel(accountId);

            // The success flag is true only when the immediate connection test returned SUCCESS.
            if (trackAnalytics) {
                Analytics.getAnalyticsManager()
                    .trackEvent(new AddAccountGithub(testConnectionResult == TestConnectionResult.SUCCESS));
            }

            return true;
        } catch (AuthException | GitException | IOException e) {
            Logging.logError(e);
            return false;
        } finally {
            if (oauth2 != null) {
                oauth2.release();
            }
        }
    }

    @Override
    protected void addAccount() {
        // A null id makes the flow add a new entry, and analytics are always tracked for an add.
        authorizeGitHubAccount(null, true);
    }
}
