/*
 * Builds the Git profile dialog as a scrollable single column holding the GitHub, GitHub
 * Enterprise and other-Git profile panels. A Close button cancels the dialog. An analytics event
 * is recorded when the window opens, tagged as opened from the integrations area.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.MessageSupport;
import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.integrations.git.account.GitProfileDialogWindow;
import com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class GitProfileManagerDialog extends ReadyApiBaseDialog {

    private static final MessageSupport MESSAGES = MessageSupport.getMessages( GitProfileManagerDialog.class );
    private static final String TITLE = MESSAGES.get( "GitProfileManagerDialog.Title" );

    private static final Dimension DIALOG_SIZE = new Dimension( 650, 600 );

    private static final ParameterType.GitProfileDialogOpenedFrom OPENED_FROM = ParameterType.GitProfileDialogOpenedFrom.INTEGRATIONS;

    public GitProfileManagerDialog() {
        super( TITLE, DIALOG_SIZE );

        // track opening of this dialog
        addWindowListener( new WindowAdapter() {
            @Override
            public void windowOpened( WindowEvent e ) {
                super.windowOpened( e );
                Analytics.getAnalyticsManager().trackEvent( new GitProfileDialogWindow( OPENED_FROM, 3 ) );

            }
        } );
    }

    @Override
    public JComponent buildContent() {

        JPanel contentPanel = new JPanel();
        contentPanel.setBackground( GitProfileBasePanel.BACKGROUND_COLOR );
        // Places one component per row, filling the width inside 8-pixel side margins, with no
        // gaps between the three panels.
        contentPanel.setLayout( new MigLayout( "wrap 1", "8[grow,fill]8", "0[]0[]0[]0" ) );
        // GitHub
        GitHubProfilePanel gitHubProfilePanel = new GitHubProfilePanel();
        contentPanel.add( gitHubProfilePanel );

        // GitHub Enterprise
        GitHubEnterpriseProfilePanel gitHubEnterpriseProfilePanel = new GitHubEnterpriseProfilePanel();
        contentPanel.add(gitHubEnterpriseProfilePanel);

        // Other Git
        GitProfilePanel gitProfilePanel = new GitProfilePanel();
        contentPanel.add( gitProfilePanel );

        // put panel to scroll pane
        CommonJScrollPane scrollPane = new CommonJScrollPane( contentPanel,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Leaves 16 pixels below the scrolled content and 9 pixels to its right.
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 16, 9));

        addButton( ButtonFactory.createLightButton().withAction( new CloseButtonAction() ) );

        return scrollPane;
    }

    class CloseButtonAction extends AbstractAction {

        CloseButtonAction() {
            super( "Close" );
        }

        @Override
        public void actionPerformed( ActionEvent e ) {
            // Close takes the base dialog's cancel path, since this dialog adds no confirm action
            // of its own.
            dialogCancelled();
        }
    }
}
