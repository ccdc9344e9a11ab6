/*
 * Modal dialog on the main frame that hosts the deactivate-license view built by the supplied
 * factory. The view gets the dialog's dispose as a callback, and Escape disposes the dialog too,
 * until makeUnclosable turns off both Escape and window-close dismissal.
 */
package com.welvitro.ready.license.ui;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ui.callback.LicenseManagerViewHandler;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class DeactivateLicenseDialog extends JDialog {

	public DeactivateLicenseDialog( LicenseManagerService licenseManagerService, LicenseManagerViewHandler callback, LicenseViewFactory licenseViewFactory ) {
		super( UISupport.getMainFrame(), "Uninstall License", true );
		Container contentPane = getContentPane();
		contentPane.setLayout( new BorderLayout() );
		// The same Runnable goes to the view and to the Escape binding, so both close paths end in
		// dispose.
		Runnable dispose = this::dispose;
		contentPane.add( licenseViewFactory.createDeactivateLicenseView( licenseManagerService, callback, dispose ), BorderLayout.CENTER );
		rootPane.registerKeyboardAction( event -> dispose.run(), KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), JComponent.WHEN_IN_FOCUSED_WINDOW );
	}

	/**
	 * After this call neither Escape nor the window's close button disposes the dialog; the view's
	 * own dispose callback still can.
	 */
	public void makeUnclosable() {
		rootPane.unregisterKeyboardAction( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ) );
		this.setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
	}
}
