/*
 * Each method builds one licence UI component for a module or a licence manager service. Views get
 * a LicenseManagerViewHandler to call back into the manager view; the Runnable closers are used to
 * close the dialog that embeds them. Building these components is kept behind the interface, so
 * callers never construct the views or their collaborators themselves.
 */
package com.welvitro.ready.license.ui;

import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.state.LicenseState;
import com.welvitro.ready.license.ui.callback.LicenseManagerViewHandler;
import com.welvitro.ready.license.ui.views.AddNewLicenseView;
import com.welvitro.ready.license.ui.views.CheckoutFloatingLicenseView;
import com.welvitro.ready.license.ui.views.ContactSupportPanel;
import com.welvitro.ready.license.ui.views.LicenseOverview;
import com.welvitro.ready.license.ui.views.LicenseURLClickablePanel;
import com.welvitro.ready.license.ui.views.NoLicenseView;
import com.welvitro.ready.license.ui.views.ProxyInformation;
import com.welvitro.ready.license.ui.views.ProxyInformationPanel;
import com.welvitro.ready.license.ui.views.TrialLicenseView;
import com.welvitro.ready.license.ui.wizard.uninstall.ExportAndDeactivateLicenseView;

import java.awt.Dialog;
import java.util.function.Supplier;

/**
 * Makes the views of the licence UI.
 */
public interface LicenseViewFactory {
    LicenseManagerView createLicenseManagerView(LicenseManagerDialog parentDialog, Dialog dialog, LicensedModule module,
                                                Runnable closeHandler, LicenseState licenseState, LicenseFacade licenseFacade);

    /**
     * parentDialogCloser ends up in the install wizard inside AddNewLicenseView, which runs it on
     * Cancel and on a successful Finish.
     */
    AddNewLicenseView createAddNewLicenseView(LicensedModule module, LicenseManagerViewHandler callbackHolder, Runnable parentDialogCloser);

    /**
     * The returned view fills its address field from the service and calls showCurrentLicense on
     * the handler after a floating licence is installed.
     */
    CheckoutFloatingLicenseView createCheckoutFloatingLicenseView(LicenseManagerService service, LicenseManagerViewHandler callbackHolder);

    ExportAndDeactivateLicenseView createDeactivateLicenseView(LicenseManagerService service, LicenseManagerViewHandler callbackHolder,
                                                               Runnable parentDialogCloser);

    TrialLicenseView createTrialLicenseView(LicenseManagerService licenseManagerService, LicenseManagerViewHandler callbackHolder);

    LicenseOverview createLicenseOverview(LicenseManagerDialog parentDialog, LicenseManagerService licenseManagerService,
                                          LicenseManagerViewHandler callbackHolder);

    /**
     * A Supplier rather than a boolean, so the view can ask again each time it needs to know
     * whether any licence is valid.
     */
    NoLicenseView createNoLicenseView(LicenseFacade licenseFacade, LicenseManagerService licenseManagerService,
                                      LicenseManagerViewHandler callbackHolder, Supplier<Boolean> isAtLeastOneLicenseValid);

    /**
     * CheckoutFloatingLicenseView passes the ProxyInformation it got from the proxy handler, and
     * later applies that same object when the user checks a licence out.
     */
    ProxyInformationPanel createProxyInformationPanel(ProxyInformation proxyInfo);

    LicenseURLClickablePanel createClickableEmailLabel(String title, String address, String subject);

    ContactSupportPanel createContactSupportPanel();
}
