/*
 * Lays out the connection test: a repository panel sits above the buttons built by the base
 * dialog, and the dialog takes the panel's custom width and height. Pressing Test passes the typed
 * address, along with the account's credentials id, to the inherited testConnection.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.util.UUID;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import net.miginfocom.swing.MigLayout;

/**
 * Tests a plain Git account against a repository address the user enters.
 */
public class GitTestConnectionDialog extends GitBaseDialog {
    /**
     * Identifies the stored account to test and is handed unchanged to the repository panel.
     */
    private final UUID credentialsId;

    public GitTestConnectionDialog(UUID credentialsId) {
        super("Test Connection", null);
        this.credentialsId = credentialsId;
    }

    @Override
    public JComponent buildContent() {
        // The base content is taken to be the buttons panel, hence the cast, and it is placed
        // below the repository panel.
        JPanel buttonsPanel = (JPanel) super.buildContent();
        RepositoryPanel panel = new RepositoryPanel(credentialsId);
        setSize(panel.getCustomWidth(), panel.getCustomHeight());
        // One column that fills the width, with no insets: the first row grows with the dialog,
        // and the second keeps the buttons at their preferred height.
        JPanel content = new JPanel(new MigLayout("wrap", "0[grow,fill]0", "0[grow,fill]0[]0"));
        content.add(panel);
        content.add(buttonsPanel);
        return content;
    }

    @Override
    protected CloseButtonType getCloseButtonType() {
        return CloseButtonType.CLOSE;
    }

    private static class RepositoryPanel extends GitTestConnectionPanel {
        RepositoryPanel(UUID credentialsId) {
            super(credentialsId);
        }

        @Override
        protected Component getTitlePanel() {
            return new JLabel("Enter the address of a repository the account can reach");
        }

        @Override
        protected Component getContentPanel() {
            // The text field grows across the row, and the Test button keeps its preferred width
            // to the right of it.
            JPanel panel = new JPanel(new MigLayout("", "20[grow,fill]8[]20", "0[]16"));
            JTextField repositoryField = new JTextField();
            panel.add(repositoryField);
            JButton testButton = new JButton("Test");
            // The address is read when the button is pressed, so each press tests whatever text is
            // current.
            testButton.addActionListener(e -> testConnection(repositoryField.getText()));
            panel.add(testButton);
            return panel;
        }

        @Override
        public int getCustomHeight() {
            // buildContent uses this fixed height to size the dialog, while the width still comes
            // from the base panel.
            return 240;
        }
    }
}
