/*
 * Defines the base card for one stored account: the account name with a status icon, a forget
 * link, an optional info row, and buttons to edit the account and test the connection. Subclasses
 * provide the credentials lookup and the edit, test and forget behaviour. Each action calls back
 * with the accountId. A test result is sent to the shared notification panel and also sets the
 * warning icon beside the name.
 */
package com.welvitro.readyapi.integrations.common.ui;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsName;
import com.welvitro.readyapi.integrations.common.ui.manage.account.AccountNotificationArea;
import com.welvitro.readyapi.integrations.common.ui.manage.account.PanelWithNotificationArea;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.event.ActionEvent;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * T is the concrete credentials type, which the subclass's getCredentials returns and
 * createAdditionalInfoPanel receives.
 */
public abstract class AccountPanel<T extends HasCredentialsName> extends JPanel {

    private static final String EDIT_ACCOUNT_CAPTION = "Edit Account";
    private static final String TEST_CONNECTION_CAPTION = "Test Connection";
    private static final String FORGET_ACCOUNT_CAPTION = "Forget account";

    private final UUID accountId;

    /**
     * May be null; applyTestConnectionResult then leaves both the notification and the status icon
     * unchanged.
     */
    private final PanelWithNotificationArea notificationArea;

    private final JLabel statusIconLabel;
    /**
     * Not final because it is assigned in buildLayout instead of the constructor; setUserName
     * relies on buildLayout having run.
     */
    private JLabel userNameLabel;

    public AccountPanel(UUID accountId, PanelWithNotificationArea notificationArea) {
        this.accountId = accountId;
        this.notificationArea = notificationArea;
        this.statusIconLabel = new JLabel();

        // buildLayout calls the abstract getCredentials and createAdditionalInfoPanel while this
        // constructor runs, before any subclass constructor body, so overrides must not depend on
        // subclass instance fields.
        buildLayout();
    }

    private void buildLayout() {
        // Two columns with wrap: row one holds the name panel and, pushed to the right, the forget
        // link; row two holds the info panel spanning both columns; row three holds the buttons.
        setLayout(new MigLayout("wrap", "16[]push[]16", "12[]4[]12[]16"));
        setBorder(BorderFactory.createLineBorder(GlobalStyles.Common.LIGHT_BORDER_COLOR));
        setBackground(GlobalStyles.Common.BACKGROUND_COLOR);

        JPanel userNamePanel = new JPanel(new MigLayout("", "0[]8[]0", "0[]0"));
        userNamePanel.setOpaque(false);

        HasCredentialsName credentials = getCredentials(accountId);
        userNameLabel = new JLabel(credentials.getName());
        userNameLabel.setFont(FontFactory.createBold(14));
        userNameLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        // "wmin 0" lets the label shrink below its text width, so a long name does not force the
        // card wider.
        userNamePanel.add(userNameLabel, "wmin 0");

        userNamePanel.add(statusIconLabel);
        add(userNamePanel);

        add(ButtonFactory.createLinkButton(new ForgetAccountAction()));

        // The cast is unchecked; it only restores the T that getCredentials returned, which was
        // held here as HasCredentialsName.
        JPanel additionalInfoPanel = createAdditionalInfoPanel((T) credentials);
        // With hidemode 1 an invisible panel is laid out at zero size, so the default hidden panel
        // takes up no height.
        add(additionalInfoPanel, "span, hidemode 1");

        JPanel buttonsPanel = new JPanel(new MigLayout("", "0[]4[]0", "0[]0"));
        buttonsPanel.add(ButtonFactory.createWhiteButton()
                .withXSSize()
                .withTextColor(GlobalStyles.Common.ENABLED_TEXT_COLOR)
                .withAction(new EditAccountAction()));

        buttonsPanel.add(ButtonFactory.createWhiteButton()
                .withXSSize()
                .withTextColor(GlobalStyles.Common.ENABLED_TEXT_COLOR)
                .withAction(new TestConnectionAction()));

        add(buttonsPanel);
    };

    protected abstract T getCredentials(UUID accountId);

    protected abstract void editAccount(UUID accountId);
    protected abstract TestConnectionResult testConnection(UUID accountId);
    protected abstract void forgetAccount(UUID accountId);

    /**
     * The default returns an empty, invisible panel, so the row collapses; subclasses override
     * this to show credential details.
     */
    protected JPanel createAdditionalInfoPanel(T credentials) {
        JPanel additionalInfoPanel = new JPanel();
        additionalInfoPanel.setVisible(false);

        return additionalInfoPanel;
    }

    /**
     * A null result hides the notification and clears the status icon; SUCCESS also clears the
     * icon, and any other value shows the warning icon.
     */
    protected void applyTestConnectionResult(TestConnectionResult testConnectionResult) {
        if (notificationArea != null) {
            notificationArea.showNotification(testConnectionResult);
            setStatusIcon(testConnectionResult);
        }
    }

    public void setStatusIcon(TestConnectionResult testConnectionResult) {
        // Null and SUCCESS both remove the icon, so only a failure result leaves a marker next to
        // the name.
        if (testConnectionResult == null || testConnectionResult == TestConnectionResult.SUCCESS) {
            statusIconLabel.setIcon(null);
        } else {
            statusIconLabel.setIcon(AccountNotificationArea.WARNING_IMAGE);
        }
    }

    public void hideAllNotifications() {
        // Passing null goes through the notification panel's hide branch and clears the icon.
        applyTestConnectionResult(null);
    }

    public void setUserName(String userName) {
        userNameLabel.setText(userName);
    }

    private class EditAccountAction extends AbstractAction {
        public EditAccountAction() {
            super(EDIT_ACCOUNT_CAPTION);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            editAccount(accountId);
        }
    }

    private class TestConnectionAction extends AbstractAction {
        public TestConnectionAction() {
            super(TEST_CONNECTION_CAPTION);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // testConnection runs on the event thread that fired the action, so the UI waits until
            // it returns.
            TestConnectionResult testConnectionResult = testConnection(accountId);
            applyTestConnectionResult(testConnectionResult);
        }
    }

    private class ForgetAccountAction extends AbstractAction {

        public ForgetAccountAction() {
            super(FORGET_ACCOUNT_CAPTION);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            forgetAccount(accountId);
        }
    }
}
