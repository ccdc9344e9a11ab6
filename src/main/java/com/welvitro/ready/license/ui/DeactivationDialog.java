/*
 * Modal dialog over the main frame that holds the deactivate-license view built by the factory. It
 * gives that view its own dispose as the closer, so the view, the Escape key and the window's
 * close button all end the dialog in the same way until makeUnclosable turns the last two off.
 */
package com.welvitro.ready.license.ui;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ui.callback.LicenseManagerViewHandler;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class DeactivationDialog extends JDialog {
    private final static MessageSupport messages = MessageSupport.getMessages(DeactivationDialog.class);

    public DeactivationDialog(LicenseViewFactory licenseViewFactory, LicenseManagerService licenseManagerService, LicenseManagerViewHandler licenseCallbackHolder) {
        super(UISupport.getMainFrame(), messages.get("DeactivationDialog.Title"), true);

        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        // The view and the Escape binding share this one Runnable, so every close path runs the
        // same dispose.
        Runnable runnable = this::dispose;
        contentPane.add(licenseViewFactory.createDeactivateLicenseView(licenseManagerService, licenseCallbackHolder, runnable), BorderLayout.CENTER);

        this.rootPane.registerKeyboardAction(e -> runnable.run(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 2);
    }

    /**
     * Once this runs, only the Runnable handed to the view can close the dialog, because Escape is
     * unbound and the window-close button does nothing.
     */
    public void makeUnclosable() {
        this.rootPane.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    }
}
