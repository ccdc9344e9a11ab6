/*
 * Modal dialog that hosts the add-new-license view, owned by the main frame or by another dialog,
 * optionally with a preset license file or license method. activateInstalledLicense opens it
 * either at the offline-activation step or at the activation-method step. While the dialog is
 * showing, it flags the installation dialog as open for LicenseManagerAction. After it closes, it
 * stores the current lock attribute if the module's license is now valid, and runs a general
 * license check unless the license manager is open.
 */
package com.welvitro.ready.license.ui;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.LicenseService;
import com.welvitro.ready.license.ui.action.LicenseManagerAction;
import com.welvitro.ready.license.protection.HeadlessProtectionLauncherAdapter;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.callback.LicenseManagerViewHandler;
import com.welvitro.ready.license.ui.views.AddNewLicenseView;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallationDialog extends JDialog
{
	private Logger log = LoggerFactory.getLogger( InstallationDialog.class );
	private AddNewLicenseView addNewLicenseView;
	private LicensedModule licensedModule;

	/**
	 * An empty filePath leaves the view without a preset license file, because init only applies a
	 * path that has content.
	 */
	public InstallationDialog( LicenseViewFactory licenseViewFactory, LicensedModule module, LicenseManagerViewHandler licenseCallback,
			String filePath ) {
		super( UISupport.getMainFrame(), "Install License", true );
		init( licenseViewFactory, module, licenseCallback, filePath );
	}

	/**
	 * Nests the dialog under another dialog instead of the main frame and never presets a license
	 * file.
	 */
	public InstallationDialog( Dialog parentDialog, LicenseViewFactory licenseViewFactory, LicensedModule module, LicenseManagerViewHandler licenseCallback ) {
		super( parentDialog, "Install License", true );
		init( licenseViewFactory, module, licenseCallback, "" );
	}

	public InstallationDialog( LicenseViewFactory licenseViewFactory, LicensedModule module, LicenseManagerViewHandler licenseCallback ) {
		this( licenseViewFactory, module, licenseCallback, "" );
	}

	/**
	 * The method is applied after the delegated constructor because addNewLicenseView only exists
	 * once init has run.
	 */
	public InstallationDialog( LicenseViewFactory licenseViewFactory, LicensedModule module, LicenseManagerViewHandler licenseCallback, AddNewLicenseView.LicenseMethod method ) {
		this( licenseViewFactory, module, licenseCallback );
		addNewLicenseView.setLicenseMethod( method );
	}

	private void init( LicenseViewFactory licenseViewFactory, LicensedModule module, LicenseManagerViewHandler licenseCallback, String filePath ) {
		this.licensedModule = module;
		Container contentPane = getContentPane();
		contentPane.setLayout( new BorderLayout() );
		// This local Runnable serves the Escape binding; the view gets its own this::dispose
		// reference, and both dispose this dialog.
		Runnable dispose = this::dispose;
		addNewLicenseView = licenseViewFactory.createAddNewLicenseView( module, licenseCallback, this::dispose );
		if( StringUtils.hasContent( filePath ) )
		{
			addNewLicenseView.setFilePathForLicense( filePath );
		}
		getRootPane().registerKeyboardAction( e -> dispose.run(), KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
		contentPane.add( addNewLicenseView, BorderLayout.CENTER );
		// Sizes the dialog to the view's preferred size, so the view must be added first.
		pack();
	}

	public void showInstallationDialog() {
		UISupport.showDialog( this );
	}

	/**
	 * releaseAllowedToLock true means an offline activation is pending, so the user is told to
	 * supply the emailed activation key and the view skips straight to the offline-activation
	 * step.
	 */
	public void activateInstalledLicense( HeadlessProtectionLauncherAdapter.ReadyApiLicenseHostPro readyApiLicenseHostPro, boolean releaseAllowedToLock ) {
		log.info( "Activating installed license for {}", licensedModule.getModernName() );
		if( releaseAllowedToLock )
		{
			log.info( "Pending offline installation for {}", licensedModule.getModernName() );
			UISupport.showInfoMessage(
					"\nYou have a pending offline activation for the " + licensedModule.getModernName() + " tool.\n\n"
							+ "To complete the activation you need to supply the file activation.key, which has been sent to you in an email." );
			addNewLicenseView.startFromActivateOfflineLicenseStep();
		}else
		{
			addNewLicenseView.startFromActivationMethodStep();
		}

		// The flag is set before the modal show and cleared in finally, so it is reset even if
		// showing the dialog throws.
		LicenseManagerAction.setInstallationDialogOpened( true );
		try
		{
			showInstallationDialog();
		}
		finally
		{
			LicenseManagerAction.setInstallationDialogOpened( false );
		}

		// Runs after showInstallationDialog returns, so it sees whatever license the user
		// installed in the dialog.
		LicenseService licenseService = LicenseManagerServiceFactory.getInstance();
		if( licenseService.getLicenseManager( licensedModule ).isLicenseValid() )
		{
			readyApiLicenseHostPro.storeCurrentLockAttribute();
		}
		// When the license manager is open, the general license check is skipped here.
		if( !LicenseManagerAction.isLicenseManagerOpened() )
		{
			licenseService.checkLicenses( "" );
		}
	}
}
