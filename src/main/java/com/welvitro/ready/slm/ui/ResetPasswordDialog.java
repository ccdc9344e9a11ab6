/*
 * Shows a modal password-change dialog over the main frame and remembers whether OK closed it. OK
 * sets the confirmed flag before hiding the dialog. Cancel or closing the window only hides it,
 * leaving the flag false. The getters are meant to be read after setVisible(true) returns, and
 * they give the typed passwords only after OK.
 */
package com.welvitro.ready.slm.ui;

import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

/**
 * Asks for the current and the new password; both are empty when the dialog is cancelled.
 */
public class ResetPasswordDialog extends JDialog {
    private final JPasswordField oldPasswordField = new JPasswordField(20);
    private final JPasswordField newPasswordField = new JPasswordField(20);
    /**
     * Only OK sets this flag and nothing resets it, so after one OK the getters keep returning the
     * fields' text.
     */
    private boolean confirmed;

    public ResetPasswordDialog() {
        // The true argument makes the dialog modal, so setVisible(true) blocks the caller until a
        // button hides the dialog.
        super(UISupport.getMainFrame(), "Change Password", true);
        // "wrap 2" puts each label and field pair on its own row. The labels take their natural
        // width and the fields grow to fill the rest.
        JPanel fields = new JPanel(new MigLayout("wrap 2", "[][grow, fill]"));
        fields.add(new JLabel("Current password:"));
        fields.add(oldPasswordField);
        fields.add(new JLabel("New password:"));
        fields.add(newPasswordField);
        JPanel buttons = new JPanel();
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> {
            confirmed = true;
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        buttons.add(ok);
        buttons.add(cancel);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(getOwner());
    }

    public String getOldPassword() {
        // Builds a new String from the field's char array on each call.
        return confirmed ? new String(oldPasswordField.getPassword()) : "";
    }

    public String getNewPassword() {
        return confirmed ? new String(newPasswordField.getPassword()) : "";
    }
}
