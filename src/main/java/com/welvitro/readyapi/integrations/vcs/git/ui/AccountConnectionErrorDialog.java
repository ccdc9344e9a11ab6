/*
 * A fixed-size warning dialog that shows an HTML message about a failed account connection, with a
 * confirm button and a cancel button. The confirm button records an analytics event, sets the yes
 * flag and closes the dialog; callers read isYesAnswer afterwards. The message pane and the
 * confirm button are built by the overridden panel builders, and the constructor then fills in
 * their text.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.account.AccountConnectionError;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.util.RoundedCornerBorder;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.dialogs.BaseDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class AccountConnectionErrorDialog extends BaseDialog {
    /**
     * Shared bundle that supplies the default title and button caption for the one-argument
     * constructor.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(AccountConnectionErrorDialog.class);

    private static final int dialogWidth = 610;
    private static final int dialogHeight = 331;
    private static final Color borderColor = GlobalStyles.Common.HORIZONTAL_LINE_COLOR;
    /**
     * Pale fill shared by the rounded content box and the message pane, so the pane blends into
     * the box.
     */
    private static final Color backgroundColor = Color.decode("#FFF2DE");
    private static final String warningIconPath = "/git_warning.png";
    private static final ImageIcon warningIcon = UISupport.createImageIcon(warningIconPath);
    private static final int buttonWidth = 105;
    private static final Font font = GlobalStyles.Fonts.createRegular(14);

    private Button confirmButton;
    private JEditorPane messagePane;
    /**
     * Stays false unless the confirm button is pressed, so cancelling or closing the window in any
     * other way reads as "no".
     */
    private boolean answeredYes = false;

    public AccountConnectionErrorDialog(String title, String message, String confirmButtonText) {
        super(title);
        // confirmButton and messagePane are only assigned in createConfirmButton and
        // createContentPanel. These calls therefore rely on the builders having run during
        // super(title). Giving either field an initializer would reset it to null after super
        // returns and break these lines.
        confirmButton.setText(confirmButtonText);
        // Preferred, minimum and maximum are all set to the same 610x331 size so the dialog cannot
        // be resized.
        Dimension size = new Dimension(dialogWidth, dialogHeight);
        setPreferredSize(size);
        setMinimumSize(size);
        setMaximumSize(size);
        messagePane.setText(message);
    }

    public AccountConnectionErrorDialog(String message) {
        this(messages.get("AccountConnectionErrorDialog.Title"),
                message,
                messages.get("AccountConnectionErrorDialog.FixAccount.Button.Text")
        );
    }

    /**
     * True only after confirm() has run.
     */
    public boolean isYesAnswer() {
        return answeredYes;
    }

    private ActionListener createConfirmListener() {
        return e -> confirm();
    }

    private void confirm() {
        // The event is tracked before the flag is set and the window is disposed, so a confirmed
        // answer is always reported first.
        Analytics.getAnalyticsManager().trackEvent(new AccountConnectionError(true));
        answeredYes = true;
        dispose();
    }

    @Override
    protected JPanel buildMessagePanel() {
        // One growing column with 20px side insets and 24px above the box. The matte border draws
        // only top and bottom rules.
        JPanel panel = new JPanel(new MigLayout("", "20[grow, fill]20", "24[]10"));
        panel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, borderColor));
        panel.add(createContentPanel());
        return panel;
    }

    private JPanel createContentPanel() {
        // Icon column, then a message column that fills the remaining width, with 10px padding all
        // round.
        JPanel panel = new JPanel(new MigLayout("", "10[]0[grow, fill]10", "10[grow, fill]10"));
        panel.setBorder(new RoundedCornerBorder(borderColor));
        panel.setBackground(backgroundColor);
        JLabel warningIconLabel = new JLabel();
        warningIconLabel.setIcon(warningIcon);
        panel.add(warningIconLabel);
        // Created empty here. The constructor sets the actual HTML text afterwards.
        messagePane = new JEditorPane("text/html", "");
        messagePane.setOpaque(true);
        messagePane.setEditable(false);
        messagePane.setFocusable(false);
        messagePane.setFont(font);
        messagePane.setBackground(backgroundColor);
        // Makes the HTML renderer use the component's 14pt font instead of the editor kit's
        // default font.
        messagePane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        JScrollPane scrollPane = new JScrollPane(messagePane);
        // The scroll pane is kept without a border so long messages can scroll inside the rounded
        // box without a second frame.
        scrollPane.setBorder(null);
        scrollPane.setOpaque(true);
        panel.add(scrollPane);
        return panel;
    }

    @Override
    protected JPanel buildBottomButtonsPanel() {
        // "push" moves both buttons to the right edge, with an 8px gap between them and a 16px
        // right margin. Confirm comes before cancel.
        JPanel panel = new JPanel(new MigLayout("", "push[]8[]16", "10[]10"));
        panel.add(createConfirmButton());
        panel.add(buildCancelButton());
        return panel;
    }

    private Button createConfirmButton() {
        // Also stores the button in the field, which the constructor later relabels.
        confirmButton = ButtonFactory.createDefaultActionButton();
        confirmButton.addActionListener(createConfirmListener());
        // Fixed 105x24 size regardless of caption length.
        Dimension buttonSize = new Dimension(buttonWidth, 24);
        confirmButton.setMinimumSize(buttonSize);
        confirmButton.setPreferredSize(buttonSize);
        confirmButton.setMaximumSize(buttonSize);
        return confirmButton;
    }
}
