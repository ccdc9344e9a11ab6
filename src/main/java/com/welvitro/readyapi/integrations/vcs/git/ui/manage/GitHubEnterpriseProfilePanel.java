/*
 * Profile section for GitHub Enterprise accounts; it lists only GITHUB_ENTERPRISE credentials and
 * adds one by showing GitHubEnterpriseAuthDialog, storing the credentials it returns, then
 * creating and testing an account row and tracking whether that test succeeded.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.account.AddAccountGithubEnterprise;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.ui.GitHubEnterpriseAuthDialog;

import java.util.UUID;

public class GitHubEnterpriseProfilePanel extends GitProfileBasePanel {

    private static final String GITHUB_ENTERPRISE_TITLE = "GitHub Enterprise";

    GitHubEnterpriseProfilePanel() {
        super(GITHUB_ENTERPRISE_TITLE);
    }

    @Override
    protected boolean supportsGitProvider(CredentialsType credentialsType) {
        if (credentialsType == CredentialsType.GITHUB_ENTERPRISE) {
            return true;
        }
        return false;
    }

    @Override
    protected void addAccount() {
        // If the dialog yields null credentials, or storage yields a null id, the method returns
        // with no row added and no analytics event.
        GitHubEnterpriseAuthDialog authDialog = new GitHubEnterpriseAuthDialog();
        UISupport.showDialog(authDialog);
        Credentials credentials = authDialog.getCredentials();
        if (credentials == null) {
            return;
        }
        UUID accountId = GitCredentialStorage.instance().addCredentials(credentials);
        if (accountId == null) {
            return;
        }

        // createAccountPanel adds the row and runs the connection test at once. Only a SUCCESS
        // result is reported as a successful add.
        TestConnectionResult testConnectionResult = createAccountPanel(accountId);

        Analytics.getAnalyticsManager()
            .trackEvent(new AddAccountGithubEnterprise(testConnectionResult == TestConnectionResult.SUCCESS));
    }
}
