/*
 * Profile section for generic Git accounts over HTTPS or SSH, which are entered through
 * SimpleGitAuthenticationDialog. Its connection test replaces the base outcome with a check of the
 * first repository recorded for the account in GitRepositoryStorage.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.account.AddGenericGit;
import com.welvitro.ready.core.Logging;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.GitRepositoryStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;
import com.welvitro.readyapi.integrations.vcs.git.ui.SimpleGitAuthenticationDialog;

import java.util.List;
import java.util.UUID;

public class GitProfilePanel extends GitProfileBasePanel {

	private static final MessageSupport messages = MessageSupport.getMessages(GitProfilePanel.class);

	private static final String GIT_TITLE = "Git";

	public GitProfilePanel() {
		super(GIT_TITLE);
	}

	@Override
	protected boolean supportsGitProvider(CredentialsType credentialsType) {
		if (credentialsType != CredentialsType.GIT_HTTPS && credentialsType != CredentialsType.GIT_SSH) {
			return false;
		}
		return true;
	}

	/**
	 * The base test runs first and may log an error, but its returned value is not used. With no
	 * recorded repository, or when checkRepository does not throw, the result is SUCCESS; a
	 * VcsIntegrationException or GitException is logged and gives FAILED. For example, an account
	 * with repositories [a, b] is checked only against a.
	 */
	@Override
	public TestConnectionResult testConnection(UUID accountId) {
		super.testConnection(accountId);

		GitRepositoryStorage repositoryStorage = GitRepositoryStorage.instance();
		List<String> repositoryList = repositoryStorage.getRepositoryList(accountId);
		String url = null;
		if (repositoryList.size() > 0) {
			url = repositoryList.get(0);
		}

		TestConnectionResult value = null;
		Credentials credentials = null;
		if (url != null) {
			try {
				credentials = GitCredentialStorage.instance().getCredentials(accountId);
				ProviderFactory.createProvider(credentials).checkRepository(url);
			} catch (VcsIntegrationException | GitException e) {
				String vcsName = "Git";
				if (credentials != null) {
					vcsName = credentials.getType().getVcsName();
				}
				Logging.logError(e, messages.get("GitProfileBasePanel.ConnectedFailed.Message", vcsName));
				value = TestConnectionResult.FAILED;
			}
		}

		if (value == null) {
			value = TestConnectionResult.SUCCESS;
		}

		return value;
	}

	@Override
	protected void addAccount() {
		SimpleGitAuthenticationDialog authDialog = new SimpleGitAuthenticationDialog();
		UISupport.showDialog(authDialog);
		Credentials credentials = authDialog.getCredentials();
		if (credentials != null) {
			UUID accountId = GitCredentialStorage.instance().addCredentials(credentials);
			if (accountId == null) {
				return;
			}

			TestConnectionResult testConnectionResult = createAccountPanel(accountId);

			Analytics.getAnalyticsManager()
					.trackEvent(new AddGenericGit(testConnectionResult == TestConnectionResult.SUCCESS));
		}
	}
}
