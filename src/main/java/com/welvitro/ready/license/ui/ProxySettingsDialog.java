/*
 * Modal dialog, owned by another dialog, for editing the application's network proxy settings.
 * build stacks a description header, the proxy preferences form filled from the global settings,
 * and Ok and Cancel buttons. Ok writes the form back into the settings and closes the dialog;
 * Cancel only sets a flag and closes it. showModal blocks on the dialog and reports whether it was
 * left other than by Cancel.
 */
package com.welvitro.ready.license.ui;

import com.eviware.soapui.actions.ProxyPrefs;
import com.eviware.soapui.model.settings.Settings;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.ui.views.LicenseStyles;
import com.welvitro.ready.ui.swing.JButtonBuilder;
import com.welvitro.ready.ui.swing.JLabelBuilder;
import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.ready.util.ScreenHelper;

import java.awt.Dialog;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class ProxySettingsDialog extends JDialog
{
	private JPanelBuilder panelBuilder = new JPanelBuilder();
	private JLabelBuilder labelBuilder = new JLabelBuilder();
	private JButtonBuilder buttonBuilder = new JButtonBuilder();
	private ProxyPrefs proxyPrefs;

	/**
	 * Only handleCancel sets this; closing the window any other way leaves it false.
	 */
	private boolean isCanceled = false;

	public ProxySettingsDialog( Dialog parent )
	{
		super( parent, "Set Proxy Settings", true );
		setLayout( LicenseStyles.dialogWithHeaderLayout() );
		// The minimum size goes through ScreenHelper, so 420 by 370 is scaled for the display
		// rather than used as raw pixels.
		setMinimumSize( ScreenHelper.getScaledDimension( 420, 370 ) );
		setResizable( false );

		build();

		pack();
	}

	private void build()
	{
		JPanel descriptionPanel = ( JPanel )panelBuilder
				.withPanelStyle( new LicenseStyles.DescriptionPanelStyle() )
				.addTo( this );

		labelBuilder
				.withText( String.format( "<html><div style=\"font-size: 9px\">%s</div></html>", LicenseManagerMessages.PROXY_DIALOG_DESCRIPTION ) )
				.withBorder( BorderFactory.createEmptyBorder() )
				.addTo( descriptionPanel );

		labelBuilder
				.withIcon( UISupport.OPTIONS_ICON )
				.addTo( descriptionPanel );

		proxyPrefs = new ProxyPrefs( getTitle(), "Network" );
		Settings settings = ApplicationEnvironment.getSettings();
		// Loads the current saved proxy values into the form before it is shown, so the user edits
		// the existing settings.
		proxyPrefs.setFormValues( settings );

		add( proxyPrefs.getForm().getPanel() );

		JPanel buttonsPanel = ( JPanel )panelBuilder
				.withPanelStyle( new LicenseStyles.RightButtonsPanelStyle() )
				.addTo( this );

		buttonBuilder
				.withText( "Ok" )
				.withActionListener( event -> { handleOk(); } )
				.addTo( buttonsPanel );

		buttonBuilder
				.withText( "Cancel" )
				.withActionListener( event -> { handleCancel(); } )
				.addTo( buttonsPanel );
	}

	private void handleCancel()
	{
		isCanceled = true;
		dispose();
	}

	private void handleOk()
	{
		Settings settings = ApplicationEnvironment.getSettings();
		// Copies the edited form values into the shared application settings; Cancel never reaches
		// this, so those changes are dropped.
		proxyPrefs.getFormValues( settings );
		dispose();
	}

	public boolean showModal()
	{
		UISupport.showDialog( this );
		// True after Ok or any non-Cancel close; false only after Cancel.
		return !isCanceled;
	}
}
