/*
 * Confirms forgetting an account that is linked to projects: the message names the account and
 * gives the project count, and only Forget approves the dialog.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import net.miginfocom.swing.MigLayout;

/**
 * Warns that the account to forget is linked to projects. a() tells whether the user kept the account
 * (cancelled).
 */
class DeleteAccountWarningDialog extends ReadyApiBaseDialog {
    private final String accountName;
    private final int projectsCount;

    DeleteAccountWarningDialog(String accountName, int projectsCount) {
        super("Forget Account", new Dimension(500, 200));
        this.accountName = accountName;
        this.projectsCount = projectsCount;
    }

    @Override
    public JComponent buildContent() {
        JPanel panel = new JPanel(new MigLayout("", "20[grow,fill]20", "20[]20"));
        // HTML lets the account name appear in bold, and the count is printed as given, e.g. 3
        // reads "is used by 3 project(s)".
        panel.add(new JLabel("<html>The account <b>" + accountName + "</b> is used by " + projectsCount
                + " project(s). Forgetting it disconnects them from their remote repositories.</html>"));
        addButton(ButtonFactory.createLightButton().withAction(new DefaultOkButtonAction("Forget")));
        addButton(ButtonFactory.createWhiteButton().withAction(new DefaultCancelButtonAction()));
        return panel;
    }

    /**
     * The inverse of isApproved: it returns false only once Forget has approved the dialog.
     */
    boolean a() {
        return !isApproved();
    }
}
