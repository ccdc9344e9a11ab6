/*
 * Builds a form with an HTTPS/SSH choice, a user name and a masked secret, and turns them into
 * credentials only when Add finds both texts filled. The two radio buttons share a group, so
 * exactly one type is selected, starting with HTTPS. If Add finds an empty field, it shows an
 * error and leaves the dialog open. Cancel leaves the credentials unset.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;
import com.welvitro.readyapi.integrations.vcs.git.auth.SimpleGitCredentials;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import net.miginfocom.swing.MigLayout;

/**
 * Collects a plain Git account: a user name with a password (HTTPS) or with the path of a private
 * key (SSH). After the dialog closes, getCredentials is null unless Add passed validation.
 */
public class SimpleGitAuthenticationDialog extends ReadyApiBaseDialog {
    private final JRadioButton httpsButton = new JRadioButton("HTTPS", true);
    private final JRadioButton sshButton = new JRadioButton("SSH");
    /**
     * Created in buildContent, so they stay null until the content is built; AddAction reads them
     * when Add is pressed.
     */
    private TextField userNameField;
    private TextField secretField;
    /**
     * Set only by AddAction, after both fields have passed the check.
     */
    private Credentials credentials;

    public SimpleGitAuthenticationDialog() {
        super("Add Git Account", new Dimension(500, 260));
    }

    @Override
    public JComponent buildContent() {
        // Two columns: labels keep their preferred width, and inputs grow to fill the rest.
        JPanel panel = new JPanel(new MigLayout("wrap 2", "20[]8[grow,fill]20", "16[]12[]8[]16"));
        ButtonGroup typeGroup = new ButtonGroup();
        typeGroup.add(httpsButton);
        typeGroup.add(sshButton);
        // With two columns, the pair of radio buttons fills the first row, one per cell.
        panel.add(httpsButton);
        panel.add(sshButton);
        panel.add(new JLabel("User name"));
        userNameField = TextFieldFactory.createTextField();
        userNameField.setName("User name");
        panel.add(userNameField);
        panel.add(new JLabel("Password or key file"));
        // The text is masked like a password, even when it holds the path of a key file.
        secretField = TextFieldFactory.createTextField().withHidePassword(true);
        secretField.setName("Password or key file");
        panel.add(secretField);
        // Add checks the fields and then approves the dialog; Cancel uses the base dialog's
        // default action.
        addButton(ButtonFactory.createLightButton().withAction(new AddAction()));
        addButton(ButtonFactory.createWhiteButton().withAction(new DefaultCancelButtonAction()));
        return panel;
    }

    /**
     * Null if the dialog was cancelled.
     */
    public Credentials getCredentials() {
        return credentials;
    }

    private class AddAction extends DefaultOkButtonAction {
        AddAction() {
            super("Add");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Both fields need text; otherwise the error is shown and the previous credentials
            // stay as they were.
            if (StringUtils.isNullOrEmpty(userNameField.getText()) || StringUtils.isNullOrEmpty(secretField.getText())) {
                UISupport.showErrorMessage("Enter a user name and a password or key file");
                return;
            }
            // The type is SSH only when its button is selected and HTTPS otherwise, and the secret
            // is kept exactly as typed.
            credentials = new SimpleGitCredentials(sshButton.isSelected() ? CredentialsType.GIT_SSH : CredentialsType.GIT_HTTPS,
                    userNameField.getText(), secretField.getText());
            // The dialog is marked approved only after the credentials are set, so an approved
            // dialog has them.
            dialogApproved();
        }
    }
}
