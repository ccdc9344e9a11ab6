/*
 * Provides a bordered banner that stays hidden until a success or warning message is shown, each
 * with its own icon and background. It hides again when cleared. The warning icon is
 * package-visible so AccountItem can reuse it for its per-account status.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.UISupport;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class GitNotificationArea extends JPanel {

    private static final String WARNING_ICON_PATH = "/git_warning.png";
    static final ImageIcon WARNING_ICON = UISupport.createImageIcon( WARNING_ICON_PATH );
    private static final Color WARNING_BACKGROUND = Color.decode( "#FFF2DE" );
    private static final String SUCCESS_ICON_PATH = "/git_success.png";
    private static final ImageIcon SUCCESS_ICON = UISupport.createImageIcon( SUCCESS_ICON_PATH );
    private static final Color SUCCESS_BACKGROUND = Color.decode( "#EDF4E5" );
    private static final int BORDER_WIDTH = 1;
    private static final Color BORDER_COLOR = Color.decode( "#D8DDE4" );

    private final JLabel iconLabel;
    private final JLabel textLabel;

	GitNotificationArea() {
        setBorder( BorderFactory.createLineBorder( BORDER_COLOR, BORDER_WIDTH ) );
        setLayout( new FlowLayout( FlowLayout.LEFT ) );

        iconLabel = new JLabel();
        textLabel = new JLabel( "" );
        add( iconLabel );
        add( textLabel );

        // Starts hidden so no empty banner shows before the first message.
        setVisible( false );
    }

    /**
     * showSuccess and showWarning differ only in icon and background. Either may be called again
     * while the banner is visible to replace the current message.
     */
    void showSuccess( String text ) {
        iconLabel.setIcon( SUCCESS_ICON );
        textLabel.setText( text );
        setBackground( SUCCESS_BACKGROUND );
        setVisible( true );
        // Lays out the two labels right away for the new icon and text.
        doLayout();
    }

    void showWarning( String text ) {
        iconLabel.setIcon( WARNING_ICON );
        textLabel.setText( text );
        setBackground( WARNING_BACKGROUND );
        setVisible( true );
        doLayout();
    }

    void hideNotification() {
        iconLabel.setIcon( null );
        textLabel.setText( "" );
        setVisible( false );
    }
}
