/*
 * Shows one saved Git account as a bordered row with its name, a status icon, a connection-test
 * button and an edit button. Testing and editing are handed to the GitPanelsCallback given at
 * construction. A failed test shows the warning icon shared with GitNotificationArea and swaps
 * Test Connection for Reconnect, which runs the same test. The edit button opens an
 * EditAccountPopupMenu, and that menu calls back into edit().
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jiconfont.icons.FontAwesome;
import jiconfont.swing.IconFontSwing;

import net.miginfocom.swing.MigLayout;

class AccountItem extends JPanel {

    private static final Color BORDER_COLOR = Color.decode( "#D8DDE4" );
    private static final Icon EDIT_ICON = IconFontSwing.buildIcon( FontAwesome.PENCIL, 14, Color.decode( "#1F2834" ) );

    private final String accountName;
    private final Credentials credentials;
    private final GitPanelsCallback callback;
    private final JLabel notificationLabel;
    private Button testConnectionButton;
    private Button reconnectButton;
    private Button editButton;

    AccountItem( String accountName, Credentials credentials, GitPanelsCallback callbackReference ) {
        this.accountName = accountName;
        this.credentials = credentials;
        callback = callbackReference;
        notificationLabel = new JLabel();
        buildUi();
    }

    private void buildUi() {
        // Lays out four columns: name, notification icon, button panel and edit button. The push
        // gap after the second column moves the last two columns to the right edge.
        setLayout( new MigLayout( "", "8[]8[]8:: push[]8[]8" ) );
        setBorder( BorderFactory.createLineBorder( BORDER_COLOR ) );

        // Git details
        JLabel label = new JLabel( accountName );
        label.setFont( FontFactory.createSemibold( 13 ) );
        add( label );

        add( notificationLabel );

        // Test connection and reconnect buttons
        JPanel panel = new JPanel();
        // With hidemode 1 the hidden one of the two buttons takes no size, so Test Connection and
        // Reconnect appear in the same spot as they swap.
        panel.setLayout( new MigLayout( "hidemode 1", "0[]0[]0", "0[]0" ) );

        testConnectionButton = ButtonFactory.createWhiteButton();
        panel.add( testConnectionButton );

        reconnectButton = ButtonFactory.createWhiteButton();
        // Reconnect starts hidden and is only shown after a failed test.
        reconnectButton.setVisible( false );
        panel.add( reconnectButton );

        testConnectionButton.setAction( new TestConnectionAction( "Test Connection" ) );
        reconnectButton.setAction( new TestConnectionAction( "Reconnect" ) );

        add( panel );

        // Edit button
        editButton = ButtonFactory.createWhiteButton();
        editButton.setAction( new EditAccountAction() );
        editButton.setIcon( EDIT_ICON );
        add( editButton );
    }

    Credentials getCredentials() {
        return credentials;
    }

    /**
     * Passes this item to the callback, which can read the account's credentials through
     * getCredentials.
     */
    void edit()
    {
        callback.editCredentials( this );
    }

    class TestConnectionAction extends AbstractAction {

        TestConnectionAction( String actionName ) {
            super( actionName );
        }

        @Override
        public void actionPerformed( final ActionEvent event ) {
            // Any result other than SUCCESS counts as a failure and shows the warning state. A
            // later successful test from Reconnect restores Test Connection and clears the icon.
            TestConnectionResult result = callback.testConnection( credentials );
            if( result != TestConnectionResult.SUCCESS ) {
                notificationLabel.setIcon( GitNotificationArea.WARNING_ICON );
                testConnectionButton.setVisible( false );
                reconnectButton.setVisible( true );
            } else {
                testConnectionButton.setVisible( true );
                reconnectButton.setVisible( false );
                notificationLabel.setIcon( null );
            }
        }
    }

    class EditAccountAction extends AbstractAction {

        @Override
        public void actionPerformed( ActionEvent e ) {
            final Point location = editButton.getLocationOnScreen();
            EditAccountPopupMenu popupMenu = new EditAccountPopupMenu( AccountItem.this );
            popupMenu.setModal( true );
            // Aligns the popup's right edge with the button's right edge, just below the button.
            // For example, a 30-pixel button at x=500 and a 180-wide popup give x=350.
            popupMenu.setLocation( location.x + (editButton.getWidth() - popupMenu.getWidth()),
                    location.y + editButton.getHeight() );
            // A modal setVisible(true) blocks until the popup closes, so deferring it lets this
            // handler return first.
            SwingUtilities.invokeLater( () -> popupMenu.setVisible( true ) );
        }
    }

    public void hideNotificationIcon() {
        notificationLabel.setIcon( null );
    }

    /**
     * Without credentials the item asks the callback to remove it; otherwise the callback
     * refreshes the panel.
     */
    void refreshOrRemove()
    {
        if( credentials != null )
            callback.updatePanel();
        else
            callback.removeAccount( this );
    }
}
