/*
 * Base for one provider section in the Git account view. It has a header with the provider title
 * and Connect / Add Account buttons, and below it a notification area holding one GitAccountPanel
 * per stored credential the subclass accepts. Subclasses decide which CredentialsType belongs to
 * them and how an account is added, and both header buttons call the same addAccount. Afterwards
 * updateHeaderControls shows Connect when the section is empty and Add Account plus the list
 * otherwise. Account rows call back into testConnection, removeAccount and hideStatusIcons, and
 * updateAccountsList needs the panel to have a parent already.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.common.ui.manage.account.PanelWithNotificationArea;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

abstract class GitProfileBasePanel extends JPanel {
    private Button addAccountButton;
    private Button connectButton;

    private final PanelWithNotificationArea notificationArea;
    private final JPanel accountsPanel;

    private static final MessageSupport messages = MessageSupport.getMessages(GitProfileBasePanel.class);

    static final Color BACKGROUND_COLOR = GlobalStyles.Dialog.DARK_BACKGROUND_COLOR;
    private static final Color BORDER_COLOR = Color.decode("#D8DDE4");
    private static final Icon ADD_ICON = UISupport.createImageIcon("/add_sienna.png");

    /**
     * addControlsToHeader runs here before notificationArea and accountsPanel are assigned, so an
     * override must not touch those fields. With MigLayout's hidemode 1, a hidden button takes
     * zero size in the header.
     */
    GitProfileBasePanel(String panelName) {
        setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, BORDER_COLOR));
        setLayout(new MigLayout("wrap 2, hidemode 1", "20[]push[]20", "16[]8[]12"));

        JLabel profileLabel = new JLabel(panelName);
        profileLabel.setFont(FontFactory.createSemibold(16));
        profileLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        add(profileLabel);

        JPanel headerControlsPanel = new JPanel(new MigLayout("hidemode 1", "0[]0", "0[]0[]0"));
        headerControlsPanel.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);

        addControlsToHeader(headerControlsPanel);

        add(headerControlsPanel);

        notificationArea = new PanelWithNotificationArea("0[]0");

        accountsPanel = new JPanel(new MigLayout("hidemode 1, wrap 1", "0[grow,fill]0", "0[]8"));
        accountsPanel.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        notificationArea.add(accountsPanel);

        add(notificationArea, "span 2, growx");
    }

    /**
     * Rebuilds the list from storage. It clears the notification, removes all rows, and adds a row
     * for each stored id whose credentials are non-null and of a type the subclass supports. Rows
     * added here are not connection-tested.
     */
    public void updateAccountsList() {
        notificationArea.showNotification(null);

        accountsPanel.removeAll();

        List<UUID> accounts = GitCredentialStorage.instance().getCredentialsIdList();

        for (UUID accountId : accounts) {
            Credentials credentials = GitCredentialStorage.instance().getCredentials(accountId);
            if (credentials != null && supportsGitProvider(credentials.getType())) {
                addAccountPanel(accountId);
            }
        }
        updateHeaderControls();
        getParent().revalidate();
    }

    public PanelWithNotificationArea getPanelWithNotificationArea() {
        return notificationArea;
    }

    /**
     * Adds the row, then tests it right away; subclasses use the returned result for analytics
     * after storing a new account.
     */
    protected TestConnectionResult createAccountPanel(UUID accountId) {
        GitAccountPanel panel = addAccountPanel(accountId);
        return panel.testConnectionAfterAccountChanged(accountId);
    }

    /**
     * Each call revalidates the parent, so updateAccountsList triggers one revalidation per
     * matching account.
     */
    GitAccountPanel addAccountPanel(@Nullable UUID accountId) {
        GitAccountPanel panel = new GitAccountPanel(accountId, this);
        accountsPanel.add(panel);
        updateUI();
        getParent().revalidate();
        return panel;
    }

    /**
     * Returns SUCCESS unless the provider test throws GitException. A provider that throws
     * UnsupportedOperationException also counts as SUCCESS. The credentials are declared outside
     * try so that the log message can name the provider type when the lookup succeeded, and "Git"
     * otherwise.
     */
    public TestConnectionResult testConnection(UUID accountId) {
        TestConnectionResult value;

        Credentials credentials = null;
        try {
            credentials = GitCredentialStorage.instance().getCredentials(accountId);
            ProviderFactory.createProvider(credentials).testConnection();
        } catch (UnsupportedOperationException ignored) {
        } catch (GitException e) {
            String vcsName = "Git";
            if (credentials != null) {
                vcsName = credentials.getType().getVcsName();
            }
            Logging.logError(e, messages.get("GitProfileBasePanel.ConnectedFailed.Message", vcsName));
            value = TestConnectionResult.FAILED;
            return value;
        }

        value = TestConnectionResult.SUCCESS;
        return value;
    }

    /**
     * Rows are matched by equals. Header controls are then updated, so removing the last row
     * brings back Connect and hides the list area.
     */
    public void removeAccount(GitAccountPanel accountPanel) {
        for (int i = 0; i < accountsPanel.getComponentCount(); i++) {
            if (accountsPanel.getComponent(i).equals(accountPanel)) {
                accountsPanel.remove(i);
            }
        }
        updateHeaderControls();
        revalidate();
    }

    protected abstract boolean supportsGitProvider(CredentialsType credentialsType);

    /**
     * Passing null clears the icon on every account row; rows call this before applying a fresh
     * test result.
     */
    public void hideStatusIcons() {
        for (Component c : accountsPanel.getComponents()) {
            if (c instanceof GitAccountPanel) {
                ((GitAccountPanel) c).setStatusIcon(null);
            }
        }
    }

    /**
     * Zero rows shows only Connect and hides the notification area; one or more rows shows Add
     * Account and the list.
     */
    protected void updateHeaderControls() {
        if (accountsPanel.getComponentCount() > 0) {
            addAccountButton.setVisible(true);
            connectButton.setVisible(false);
            notificationArea.setVisible(true);
        } else {
            addAccountButton.setVisible(false);
            connectButton.setVisible(true);
            notificationArea.setVisible(false);
        }
    }

    /**
     * Both buttons are created here and Add Account starts hidden, so a new section shows Connect
     * until updateHeaderControls runs.
     */
    protected void addControlsToHeader(JPanel controlsPanel) {
        connectButton = ButtonFactory.createWhiteButton().withXSSize().withTextColor(GlobalStyles.Common.ENABLED_TEXT_COLOR)
                .withAction(new ConnectAction());
        controlsPanel.add(connectButton);

        addAccountButton = ButtonFactory.createWhiteButton().withXSSize().withTextColor(GlobalStyles.Common.ENABLED_TEXT_COLOR)
                .withAction(new AddAccountAction());
        addAccountButton.setIcon(ADD_ICON);
        addAccountButton.setVisible(false);
        controlsPanel.add(addAccountButton);
    }

    protected abstract void addAccount();

    private void runConnect() {
        addAccount();
    }

    private void runAddAccount() {
        addAccount();
    }

    /**
     * Both actions re-evaluate the header after addAccount returns, since it may have added a row.
     */
    class ConnectAction extends AbstractAction {

        ConnectAction() {
            super(messages.get("GitProfileBasePanel.Connect.Button.Caption"));
        }

        public void actionPerformed(ActionEvent e) {
            runConnect();
            updateHeaderControls();
        }
    }

    class AddAccountAction extends AbstractAction {

        AddAccountAction() {
            super(messages.get("GitProfileBasePanel.AddAccount.Button.Caption"));
        }

        public void actionPerformed(ActionEvent e) {
            runAddAccount();
            updateHeaderControls();
        }
    }
}
