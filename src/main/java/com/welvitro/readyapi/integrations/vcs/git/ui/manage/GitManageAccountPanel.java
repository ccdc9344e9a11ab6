/*
 * Builds the Git tab of the account management view: a vertical stack of GitHub, GitHub Enterprise
 * and generic Git profile sections inside a scroll pane that scrolls only vertically. Each call to
 * getComponent creates new profile panels, each filled from credential storage.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.CommonJScrollPane;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.common.ui.manage.account.ManageAccountPanel;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class GitManageAccountPanel implements ManageAccountPanel {

    /**
     * Tab name returned by getName.
     */
    public static String NAME = "Git";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public JComponent getComponent() {
        JPanel panel = new JPanel();
        panel.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        panel.setLayout(new MigLayout("wrap 1", "0[grow,fill]0", "0[]0[]0[]0"));

        addProfilePanel(panel, new GitHubProfilePanel());
        addProfilePanel(panel, new GitHubEnterpriseProfilePanel());
        addProfilePanel(panel, new GitProfilePanel());

        CommonJScrollPane scrollPane = new CommonJScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(null);

        return scrollPane;
    }

    /**
     * The profile must be added to the stack before updateAccountsList, because that method calls
     * getParent().revalidate(), which needs a parent.
     */
    private void addProfilePanel(JPanel panel, GitProfileBasePanel profilePanel) {
        panel.add(profilePanel);
        profilePanel.updateAccountsList();
    }
}
