/*
 * Implements a hidden notification strip that shows an icon next to a read-only, wrapping message
 * on a green success background or an amber warning background. The show methods set the icon, the
 * text and both background colours, then make the strip visible. hideInfo clears the icon and text
 * and hides it again. A private text area subclass caps the strip's maximum height at four text
 * rows each time the text changes.
 */
package com.welvitro.readyapi.integrations.common.ui.manage.account;

import com.eviware.soapui.support.UISupport;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class AccountNotificationArea extends JPanel {

    private static final String WARNING_IMAGE_PATH = "/git_warning.png";
    /**
     * Public because AccountPanel reuses it as the status icon beside the account name.
     */
    public static final ImageIcon WARNING_IMAGE = UISupport.createImageIcon(WARNING_IMAGE_PATH);
    private static final Color WARNING_BACKGROUND_COLOR = Color.decode("#FFF2DE");

    private static final String SUCCESS_IMAGE_PATH = "/git_success.png";
    private static final ImageIcon SUCCESS_IMAGE = UISupport.createImageIcon(SUCCESS_IMAGE_PATH);
    private static final Color SUCCESS_BACKGROUND_COLOR = Color.decode("#EDF4E5");

    private static final int BORDER_WIDTH = 1;
    private static final Color BORDER_COLOR = Color.decode("#D8DDE4");

    private final JPanel contentPanel;
    private final JLabel iconLabel;
    private final NotificationTextArea textArea;

    public AccountNotificationArea() {
        // One column that fills the width, with an 8-pixel gap below the content.
        setLayout(new MigLayout("", "0[grow,fill]0", "0[grow,fill]8"));
        this.setOpaque(false);

        // Two columns: the icon at its natural size, then the message filling the remaining width.
        contentPanel = new JPanel(new MigLayout("", "5[]0[grow, fill]5", "3[grow, fill]5"));
        contentPanel.setBorder(BorderFactory.createLineBorder(BORDER_COLOR, BORDER_WIDTH));
        add(contentPanel);

        iconLabel = new JLabel();
        contentPanel.add(iconLabel);

        textArea = createTextArea();
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setBorder(null);
        scrollPane.setOpaque(true);
        contentPanel.add(scrollPane);

        // The strip starts hidden; only a show method makes it visible.
        setVisible(false);
    }

    private NotificationTextArea createTextArea() {
        NotificationTextArea notificationTextArea = new NotificationTextArea();
        notificationTextArea.setWrapStyleWord(true);
        notificationTextArea.setLineWrap(true);
        notificationTextArea.setOpaque(true);
        // Read-only and not focusable, so the message can be scrolled but not edited or tabbed to.
        notificationTextArea.setEditable(false);
        notificationTextArea.setFocusable(false);

        return notificationTextArea;
    }

    public void showSuccessInfo(String message) {
        iconLabel.setIcon(SUCCESS_IMAGE);
        textArea.setText(message);
        textArea.setBackground(SUCCESS_BACKGROUND_COLOR);
        contentPanel.setBackground(SUCCESS_BACKGROUND_COLOR);
        setVisible(true);
        // Re-lays out at once so the new text height is applied before the next layout pass.
        doLayout();
    }

    public void showWarningInfo(String message) {
        iconLabel.setIcon(WARNING_IMAGE);
        textArea.setText(message);
        textArea.setBackground(WARNING_BACKGROUND_COLOR);
        contentPanel.setBackground(WARNING_BACKGROUND_COLOR);
        setVisible(true);
        doLayout();
    }

    /**
     * The background colours are kept; the next show call overwrites them.
     */
    public void hideInfo() {
        iconLabel.setIcon(null);
        textArea.setText("");
        setVisible(false);
    }

    private class NotificationTextArea extends JTextArea {

        /**
         * For example, with a 16-pixel row height the strip's maximum height becomes 16 × 4 = 64
         * pixels.
         */
        private int maxVisibleRows = 4;
        @Override
        public void setText(String t) {
            super.setText(t);
            // Limits the height of the whole notification area to a fixed number of text rows
            AccountNotificationArea.this.setMaximumSize(new Dimension(Integer.MAX_VALUE, getRowHeight() * maxVisibleRows));
        }
    }
}
