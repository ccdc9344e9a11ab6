/*
 * Shows the licensing server address, taken from the service, in an editable field, along with a
 * proxy panel and a Check Out button. On click, a valid node-locked licence is backed up, the
 * typed address is posted on the event bus with the module name, the proxy is applied, and the
 * service installs the floating licence. Errors are shown in a message box and the proxy settings
 * are restored afterwards in every case.
 */
package com.welvitro.ready.license.ui.views;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseServerAddressMessage;
import com.welvitro.ready.license.protection.BackupLicense;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;
import com.welvitro.ready.license.ui.LicenseViewFactory;
import com.welvitro.ready.license.ui.callback.LicenseManagerViewHandler;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Checks out a floating licence of the module from the licensing server the user names, through the
 * proxy settings given; a valid node-locked licence is backed up first.
 */
public class CheckoutFloatingLicenseView extends JPanel {
    private final JTextField serverAddressField = new JTextField(30);

    public CheckoutFloatingLicenseView(ProtectionProxyHandler protectionProxyHandler, LicenseViewFactory licenseViewFactory,
                                       LicenseManagerService service, LicenseManagerViewHandler callbackHolder,
                                       BackupLicense backupLicense) {
        super(new MigLayout("wrap", "[grow, fill]"));
        // Read once at construction; the same object is shown in the panel and applied on every
        // click.
        ProxyInformation proxyInformation = protectionProxyHandler.getProxyInformation();
        serverAddressField.setText(service.getFloatingLicenseServerAddress());
        add(new JLabel("Licensing server address:"));
        add(serverAddressField);
        add(licenseViewFactory.createProxyInformationPanel(proxyInformation));
        JButton checkout = new JButton("Check Out");
        checkout.addActionListener(e -> {
            // Only a valid licence that is not floating is backed up, so an invalid licence or an
            // existing floating one is never copied.
            if (service.isLicenseValid() && !service.isFloatingLicense()) {
                backupLicense.createLicenseBackupForModule(service.getLicensedModule());
            }
            // The address reaches the rest of the program only through this message;
            // installFloatingLicense below gets no address argument.
            EventBus.getEventBus().post(new LicenseServerAddressMessage(serverAddressField.getText(), service.getLicensedModule().name()));
            // Applied just before the install and undone in finally, so a failed install still
            // restores the earlier proxy state.
            protectionProxyHandler.setUpProxy(proxyInformation);
            try {
                service.installFloatingLicense();
                callbackHolder.showCurrentLicense();
            } catch (Exception ex) {
                UISupport.showErrorMessage(ex.getMessage());
            } finally {
                protectionProxyHandler.restore();
            }
        });
        add(checkout, "right");
    }
}
