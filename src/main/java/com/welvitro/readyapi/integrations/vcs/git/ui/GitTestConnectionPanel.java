/*
 * An abstract panel for testing one stored Git account against a repository endpoint. It stacks a
 * title, a notification area and content, where the subclass supplies the title and content.
 * testConnection looks up the credentials by id, asks the provider to check the endpoint, and
 * reports success or a warning in the notification area. Subclasses also supply the panel height,
 * and the width defaults to 600.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.TupleList;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.common.ui.manage.account.AccountNotificationArea;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;

import java.awt.Color;
import java.awt.Component;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

abstract public class GitTestConnectionPanel extends JPanel {
    protected static final Color BORDER_COLOR = Color.decode("#D8DDE4");
    private static final MessageSupport messages = MessageSupport.getMessages(GitTestConnectionPanel.class);
    private static final int defaultWidth = 600;
    /**
     * Null when the one-argument constructor is used.
     */
    final TupleList<WsdlProjectPro, String> projects;
    private final UUID credentialsId;
    private final AccountNotificationArea notificationArea;

    /**
     * Create Git dialog panel base.
     *
     * @param credentialsId credentialsId to be tested
     */
    public GitTestConnectionPanel(@Nonnull UUID credentialsId) {
        this(credentialsId, null);
    }

    public GitTestConnectionPanel(@Nonnull UUID credentialsId,
                                  TupleList<WsdlProjectPro, String> projects) {
        // hidemode 3 makes invisible components take no space, so a hidden notification area
        // collapses its row.
        this.setLayout(new MigLayout("wrap, hidemode 3", "0[grow, fill]0", "0[]10[grow, fill]0[]0"));
        this.credentialsId = credentialsId;
        this.projects = projects;
        this.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);

        notificationArea = new AccountNotificationArea();

        // getTitlePanel and getContentPanel are called from this constructor, before any subclass
        // field initializers have run. Overrides must not depend on their own instance fields
        // being set.
        add(getTitlePanel());
        add(notificationArea);
        add(getContentPanel());
    }

    protected abstract Component getContentPanel();

    public UUID getCredentialsId() {
        return credentialsId;
    }

    /**
     * Supplied by subclasses, because the content height varies while the width defaults to
     * defaultWidth.
     */
    abstract public int getCustomHeight();

    public int getCustomWidth() {
        return defaultWidth;
    }

    protected abstract Component getTitlePanel();

    void testConnection(String endpoint) {
        // Clears the previous result first, so an earlier success or warning is not left showing
        // while a new check runs.
        notificationArea.hideInfo();
        try {
            // Reads the credentials fresh from storage on each call, so edits saved since
            // construction are picked up.
            ProviderFactory.createProvider(GitCredentialStorage.instance().getCredentials(this.credentialsId))
                    .checkRepository(endpoint);

            notificationArea.showSuccessInfo(messages.get("GitTestConnectionPanel.ConnectedSuccess.Message"));
        } catch (VcsIntegrationException | GitException e) {
            Logging.logError(e);
            notificationArea.showWarningInfo(messages.get("GitTestConnectionPanel.ConnectedFailed.Message", e.getMessage()
            ));
        }
    }
}
