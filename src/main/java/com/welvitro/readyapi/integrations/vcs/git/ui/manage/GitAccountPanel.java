/*
 * Shows one stored Git account inside a provider profile section and implements the edit,
 * test-connection and forget actions that AccountPanel offers. The panel keeps only the account id
 * and its owning GitProfileBasePanel, and every action reads the credentials fresh from
 * GitCredentialStorage by that id. Connection tests go through the profile panel, which clears the
 * status icons of all sibling rows before a new result is applied. Forgetting an account first
 * collects the workspace projects whose remote URL is bound to this account. Depending on the
 * warning dialog, it may then disconnect those projects after the credentials are deleted.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.model.project.Project;
import com.eviware.soapui.plugins.vcs.VcsIntegration;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.account.EditAccount;
import com.welvitro.analytics.impl.events.integrations.git.account.ForgetAccount;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.common.ui.AccountPanel;
import com.welvitro.readyapi.integrations.vcs.git.GitCommandHelper;
import com.welvitro.readyapi.integrations.vcs.git.GitIntegration;
import com.welvitro.readyapi.integrations.vcs.git.GitRepositoryStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.AuthHelper;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitHubEnterpriseProviderCredentials;
import com.welvitro.readyapi.integrations.vcs.git.ui.GitTestConnectionDialog;
import com.welvitro.soapui.ui.components.FontFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class GitAccountPanel extends AccountPanel<Credentials> {
    private final GitProfileBasePanel profilePanel;
    /**
     * Assigned only when createAdditionalInfoPanel builds the GitHub Enterprise endpoint row, and
     * updateAccountDisplay writes to it only for that credential type.
     */
    private JLabel endpointLabel;

    private static final String EDIT_ACCOUNT_TITLE = "Edit Account";
    /**
     * Filled by String.format with the VCS name and the bold-wrapped account name, e.g. "GitHub"
     * and "<b>dev</b>" give "The GitHub account <b>dev</b> may be connected ...".
     */
    private static final String ACCOUNT_WARNING_MESSAGE =
        "The %s account %s may be connected to remote repositories. Updating these credentials could break existing connections. Are you sure you want to continue?";
    private static final String CONTINUE_BUTTON_CAPTION = "Continue";

    /**
     * The base class receives the profile panel's notification area rather than one of its own, so
     * every row in a section shares one message area.
     */
    public GitAccountPanel(final UUID accountId, GitProfileBasePanel profilePanel) {
        super(accountId, profilePanel.getPanelWithNotificationArea());
        this.profilePanel = profilePanel;
    }

    /**
     * Only GitHub Enterprise credentials get an extra row showing the endpoint URL; every other
     * type falls back to the base panel's version.
     */
    protected JPanel createAdditionalInfoPanel(Credentials credentials) {
        if (credentials instanceof GitHubEnterpriseProviderCredentials) {
            JPanel panel = new JPanel(new MigLayout("", "0[]0", "0[]0"));
            panel.setOpaque(false);

            endpointLabel = new JLabel(credentials.getEndpoint());
            endpointLabel.setFont(FontFactory.createRegular());
            endpointLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
            panel.add(endpointLabel);
            return panel;
        } else {
            return super.createAdditionalInfoPanel(credentials);
        }
    }

    @Override
    protected Credentials getCredentials(UUID accountId) {
        return GitCredentialStorage.instance().getCredentials(accountId);
    }

    @Override
    protected void editAccount(UUID accountId) {
        // The event is tracked before the confirmation dialog is shown, so it counts every edit
        // attempt, including ones that do not end in a change.
        Analytics.getAnalyticsManager().trackEvent(new EditAccount());
        Credentials credentials = getCredentials(accountId);

        AuthHelper authHelper = new AuthHelper();
        // The display is refreshed and the connection retested only when fixAccount returns true.
        if (authHelper.fixAccount(EDIT_ACCOUNT_TITLE,
            String.format(ACCOUNT_WARNING_MESSAGE, credentials.getType().getVcsName(),
                boldText(credentials.getName())), accountId, CONTINUE_BUTTON_CAPTION)) {
            updateAccountDisplay(accountId);
        }
    }

    @Override
    protected TestConnectionResult testConnection(UUID accountId) {
        Credentials credentials = getCredentials(accountId);
        // Simple credential types show the interactive test dialog and return null as the result.
        // Other types run the provider test through the profile panel.
        if (credentials.getType().isSimple()) {
            GitTestConnectionDialog dialog = new GitTestConnectionDialog(accountId);
            dialog.setVisible(true);
            return null;
        } else {
            return profilePanel.testConnection(accountId);
        }
    }

    @Override
    protected void forgetAccount(UUID accountId) {
        Analytics.getAnalyticsManager().trackEvent(new ForgetAccount(true));

        List<? extends Project> allProjects = ApplicationEnvironment.getWorkspace().getProjectList();
        final List<Project> remoteProjects = new LinkedList<Project>();
        GitRepositoryStorage storage = GitRepositoryStorage.instance();
        VcsIntegration branchesService = GitIntegration.INSTANCE;
        // Each workspace project is cast to WsdlProjectPro. A project is collected only when it is
        // composite, the Git integration is active for it, it has a remote URL, and the credential
        // id stored for that URL equals this account.
        for (Project project : allProjects) {
            WsdlProjectPro proProject = (WsdlProjectPro) project;
            if (proProject.isComposite() && branchesService.isActivatedFor(
                proProject)) {
                String projectRemoteUrl = GitCommandHelper.getRemoteRepositoryUrl(proProject);
                if (projectRemoteUrl != null) {
                    UUID projectCredentialsId = storage.getCredentialId(projectRemoteUrl);
                    if (accountId.equals(projectCredentialsId)) {
                        remoteProjects.add(project);
                    }
                }
            }
        }
        // With no bound projects the account is deleted at once, without a prompt.
        if (remoteProjects.size() > 0) {
            Credentials credentials = getCredentials(accountId);
            DeleteAccountWarningDialog dialog =
                new DeleteAccountWarningDialog(credentials.getName(), remoteProjects.size());
            dialog.setVisible(true);
            // The account is deleted and the collected projects are disconnected only when a() on
            // the dialog returns false; otherwise nothing is changed.
            if (!dialog.a()) {
                deleteAccount(accountId);
                for (Project project : remoteProjects) {
                    branchesService.disconnectFromRemoteRepository((WsdlProjectPro) project);
                }
            }
        } else {
            deleteAccount(accountId);
        }
    }

    /**
     * Clears the icons of all rows in the same profile section first, so only the account just
     * tested shows a status.
     */
    protected void applyTestConnectionResult(TestConnectionResult testConnectionResult) {
        profilePanel.hideStatusIcons();
        super.applyTestConnectionResult(testConnectionResult);
    }

    private String boldText(String text) {
        return new StringBuilder("<b>").append(text).append("</b>").toString();
    }

    /**
     * Notifications are hidden before the credentials leave storage, and the row is then detached
     * from its profile section, which also updates its header buttons.
     */
    private void deleteAccount(UUID accountId) {
        hideAllNotifications();
        GitCredentialStorage.instance().deleteCredentials(accountId);
        profilePanel.removeAccount(this);
    }

    /**
     * Re-reads the credentials from storage so that the name, and the endpoint for GitHub
     * Enterprise, show what was stored after editing. It then retests the connection.
     */
    private void updateAccountDisplay(UUID accountId) {
        Credentials credentials = getCredentials(accountId);
        setUserName(credentials.getName());
        if (credentials instanceof GitHubEnterpriseProviderCredentials) {
            endpointLabel.setText(credentials.getEndpoint());
        }

        testConnectionAfterAccountChanged(accountId);
    }

    /**
     * Profile sections call this right after adding an account. It runs the profile's test,
     * applies the result to the row, and returns it so the caller can report success to analytics.
     */
    public TestConnectionResult testConnectionAfterAccountChanged(UUID accountId) {
        TestConnectionResult testConnectionResult = profilePanel.testConnection(accountId);
        applyTestConnectionResult(testConnectionResult);
        return testConnectionResult;
    }
}
