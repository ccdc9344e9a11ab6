/*
 * Provides the small modal menu opened from an AccountItem's edit button. It holds an Edit and a
 * Forget button whose labels come from the class's message bundle. Each choice records an
 * analytics event and hides the menu. Edit then hands control back to the AccountItem, which
 * passes itself on to its callback.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.impl.events.integrations.git.account.EditAccount;
import com.welvitro.analytics.impl.events.integrations.git.account.ForgetAccount;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.popupmenu.PopupMenu;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class EditAccountPopupMenu extends PopupMenu {

    private static final MessageSupport MESSAGES = MessageSupport.getMessages( EditAccountPopupMenu.class );
    private static final String NAME = "EditAccountPopupMenu";

    private final AccountItem account;
    private JPanel contentPanel;

    public EditAccountPopupMenu( AccountItem account ) {
        super();
        this.account = account;
        setName( NAME );
        // build() runs from the constructor, so the content is packed before the caller reads the
        // popup's width to position it.
        build();
    }

    protected void build() {
        contentPanel = new JPanel();
        contentPanel.setBorder( BorderFactory.createLineBorder( GlobalStyles.defaultBorderColor() ) );
        // Places one button per row, stretched to the width between 16-pixel margins, with 8
        // pixels between the two rows.
        contentPanel.setLayout( new MigLayout( "wrap 1", "16[grow,fill]16", "16[]8[]16" ) );
        contentPanel.add( ButtonFactory.createWhiteButton().withAction( new EditAccountAction() ) );
        contentPanel.add( ButtonFactory.createWhiteButton().withAction( new ForgetAccountAction() ) );

        setContentPane( contentPanel );
        pack();
    }

    @Override
    public JPanel getContentPanel() {
        return contentPanel;
    }

    @Override
    public Dimension getPreferredSize() {
        // Reports a fixed size no matter how long the button labels are.
        return new Dimension( 180, 90 );
    }

    class EditAccountAction extends AbstractAction {

        EditAccountAction() {
            super( MESSAGES.get( "EditAccountPopupMenu.Action.Edit") );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            Analytics.getAnalyticsManager().trackEvent( new EditAccount() );
            // The popup is hidden first, so it is already closed when account.edit() starts the
            // editing flow.
            setVisible( false );
            account.edit();
        }
    }

    class ForgetAccountAction extends AbstractAction {

        ForgetAccountAction() {
            super( MESSAGES.get( "EditAccountPopupMenu.Action.Forget" ) );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            Analytics.getAnalyticsManager().trackEvent( new ForgetAccount( true ) );
            setVisible( false );
        }
    }
}
