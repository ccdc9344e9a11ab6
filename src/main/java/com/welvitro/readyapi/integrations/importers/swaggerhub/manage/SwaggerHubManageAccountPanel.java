/*
 * SwaggerHub section of an account management view: it lists the stored accounts as rows, or shows
 * a single login button when there are none. `getComponent` creates the outer panel.
 * `updateContent` clears that panel and rebuilds its content from the storage after a login, edit
 * or forget. Before the account rows are constructed, `buildAccountsPanel` assigns
 * `accountsPanel`, because each row's constructor reads it through `gePanelWithNotificationArea`.
 * `updateContent` does nothing until `getComponent` has run.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.manage;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.common.ui.manage.account.ManageAccountPanel;
import com.welvitro.readyapi.integrations.common.ui.manage.account.PanelWithNotificationArea;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.UUID;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class SwaggerHubManageAccountPanel implements ManageAccountPanel {

    private static final String LOGIN_TITLE = "Log in to SwaggerHub";
    /**
     * Used both as the section name and as its visible title.
     */
    public static String NAME = "SwaggerHub";

    private JPanel panel;
    private PanelWithNotificationArea accountsPanel;

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public JComponent getComponent() {
        // Each call makes a new outer panel, and that panel becomes the one `updateContent`
        // rebuilds.
        panel = new JPanel(new MigLayout("", "20[grow,fill]20", "16[grow,fill]20"));
        panel.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        panel.add(buildContentPanel());
        return panel;
    }

    private JPanel buildContentPanel() {
        Collection<UUID> credentialsIdList = SwaggerHubCredentialsStorage.instance().getCredentialsIdList();
        JPanel contentPanel = new JPanel(new MigLayout("wrap", "0[grow,fill]0",
                "0[]" + (credentialsIdList.size() != 0 ? "12" : "20") + "[grow,fill]0"));
        contentPanel.setOpaque(false);
        JLabel title = new JLabel(NAME);
        title.setFont(FontFactory.createSemibold(16));
        title.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        contentPanel.add(title);
        contentPanel.add(credentialsIdList.size() != 0 ? buildAccountsPanel(credentialsIdList) : buildLoginPanel());
        return contentPanel;
    }

    private JPanel buildLoginPanel() {
        JPanel panel = new JPanel(new MigLayout("", "0[]0", "0[]0"));
        panel.setOpaque(false);
        panel.add(ButtonFactory.createLightButton().withSSize().withAction(new LoginToSwaggerHubAction()));
        return panel;
    }

    private JPanel buildAccountsPanel(Collection<UUID> credentialsIdList) {
        String layout = buildRowLayout(credentialsIdList.size());
        // Assigned before the loop because each `SwaggerHubAccountPanel` constructor fetches this
        // panel through `gePanelWithNotificationArea`.
        accountsPanel = new PanelWithNotificationArea(layout);
        accountsPanel.showNotification(null);
        for (UUID id : credentialsIdList) {
            SwaggerHubAccountPanel accountPanel = new SwaggerHubAccountPanel(id, this);
            accountsPanel.add(accountPanel);
        }
        return accountsPanel;
    }

    // MigLayout row constraints: one row per account plus the notification row
    private static String buildRowLayout(int size) {
        // For two accounts this yields "0[]8[]8[]0": three rows separated by 8px gaps, with no
        // outer inset.
        String layout = "0";
        for (int i = 0; i < size; i++) {
            layout += "[]8";
        }
        return layout + "[]0";
    }

    public void updateContent() {
        // Before `getComponent` there is no panel to refresh, so calls from rows or the login
        // action are ignored.
        if (panel == null) {
            return;
        }
        // The storage is read again on each rebuild; `revalidate` and `repaint` make Swing lay out
        // and draw the replaced child.
        panel.removeAll();
        panel.add(buildContentPanel());
        panel.revalidate();
        panel.repaint();
    }

    /**
     * Returns the panel from the most recent account list build; an empty list does not reset it.
     */
    public PanelWithNotificationArea gePanelWithNotificationArea() {
        return accountsPanel;
    }

    private class LoginToSwaggerHubAction extends AbstractAction {

        public LoginToSwaggerHubAction() {
            super(LOGIN_TITLE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ConnectionDialog connectionDialog = new ConnectionDialog();
            UISupport.showDialog(connectionDialog);
            // After a successful login the rebuild replaces the login button with the account
            // list.
            if (connectionDialog.isApproved()) {
                updateContent();
            }
        }
    }
}
