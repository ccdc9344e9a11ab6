/*
 * Guice-injected factory that builds each license UI view and hands it the shared collaborators it
 * needs, such as the proxy handler, service factory, installation validators and backup license.
 * The manager, add-license, floating-checkout and deactivate views receive the factory itself, so
 * they can build their own sub-views through the same injected instance. All dependencies come
 * through field injection, so an instance made with plain new and not injected by Guice has null
 * fields. Actions come either from Providers asked at each call or from new objects built per
 * view.
 */
package com.welvitro.ready.license.ui;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.ui.action.BuyLicenseAction;
import com.welvitro.ready.license.ui.action.ComposeEmailAction;
import com.welvitro.ready.license.action.DeactivateLicenseAction;
import com.welvitro.ready.license.action.ExportLicenseAction;
import com.welvitro.ready.license.ui.action.StartTrialAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.BackupLicense;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;
import com.welvitro.ready.license.state.LicenseState;
import com.welvitro.ready.license.ui.callback.LicenseManagerViewHandler;
import com.welvitro.ready.license.ui.views.AddNewLicenseView;
import com.welvitro.ready.license.ui.views.CheckoutFloatingLicenseView;
import com.welvitro.ready.license.ui.views.ContactSupportPanel;
import com.welvitro.ready.license.ui.wizard.uninstall.ExportAndDeactivateLicenseView;
import com.welvitro.ready.license.ui.views.LicenseURLClickablePanel;
import com.welvitro.ready.license.ui.views.LicenseOverview;
import com.welvitro.ready.license.ui.views.NoLicenseView;
import com.welvitro.ready.license.ui.views.ProxyInformation;
import com.welvitro.ready.license.ui.views.ProxyInformationPanel;
import com.welvitro.ready.license.ui.views.TrialLicenseView;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;

import java.awt.Dialog;
import java.util.Set;
import java.util.function.Supplier;

public class LicenseViewFactoryImpl implements LicenseViewFactory {

    @Inject
    LicenseBootstrap bootstrap;

    @Inject
    Provider<StartTrialAction> startTrialActionProvider;

    @Inject
    LicenseManagerServiceFactory licenseManagerServiceFactory;

    @Inject
    ProtectionProxyHandler protectionProxyHandler;

    /**
     * The whole injected set is passed to each add-license view, which can then run every bound
     * validator on a newly added license file.
     */
    @Inject
    Set<LicenseInstallationValidator> licenseInstallationValidators;

    @Inject
    BackupLicense backupLicense;

    @Inject
    Provider<ExportLicenseAction> exportLicenseActionProvider;

    @Inject
    Provider<DeactivateLicenseAction> deactivateLicenseActionProvider;

    @Override
    public LicenseManagerView createLicenseManagerView(LicenseManagerDialog parentDialog, Dialog dialog, LicensedModule module,
                                                       Runnable uncaughtExceptionHandlerAction, LicenseState licenseState,
                                                       LicenseFacade licenseFacade) {
        // Passing this lets the manager view create its sub-views through the same factory and its
        // injected collaborators.
        return new LicenseManagerView(parentDialog, dialog, module, uncaughtExceptionHandlerAction,
                this, licenseState, licenseFacade);
    }

    @Override
    public AddNewLicenseView createAddNewLicenseView(LicensedModule module, LicenseManagerViewHandler callbackHolder, Runnable parentDialogCloser) {
        // Besides the shared collaborators, the view gets the caller's module and a closer for the
        // parent dialog.
        return new AddNewLicenseView(this, protectionProxyHandler, licenseManagerServiceFactory,
                licenseInstallationValidators, backupLicense, module, callbackHolder, parentDialogCloser);
    }

    @Override
    public CheckoutFloatingLicenseView createCheckoutFloatingLicenseView(LicenseManagerService service,
                                                                         LicenseManagerViewHandler callbackHolder) {
        // Unlike the add-license view, this one gets the service directly from the caller instead
        // of resolving it through the service factory.
        return new CheckoutFloatingLicenseView(protectionProxyHandler, this, service, callbackHolder, backupLicense);
    }

    @Override
    public ExportAndDeactivateLicenseView createDeactivateLicenseView(LicenseManagerService service,
                                                                      LicenseManagerViewHandler callbackHolder,
                                                                      Runnable parentDialogCloser) {
        // Export and deactivate actions are fetched from their Providers on each call, so each
        // view gets whatever instance the binding scope yields at that moment.
        return new ExportAndDeactivateLicenseView(this, protectionProxyHandler, exportLicenseActionProvider.get(),
                deactivateLicenseActionProvider.get(), service, callbackHolder, parentDialogCloser);
    }

    /**
     * The service comes from the caller, so the caller decides which module's service backs the view.
     */
    @Override
    public TrialLicenseView createTrialLicenseView(LicenseManagerService licenseManagerService,
                                                   LicenseManagerViewHandler callbackHolder) {
        // A new BuyLicenseAction and ComposeEmailAction are built per view outside injection.
        return new TrialLicenseView(licenseManagerService, callbackHolder,
                new BuyLicenseAction(licenseManagerServiceFactory), new ComposeEmailAction());
    }

    @Override
    public LicenseOverview createLicenseOverview(LicenseManagerDialog parentDialog, LicenseManagerService licenseManagerService,
                                                 LicenseManagerViewHandler callbackHolder) {
        // Like the trial view, the overview gets its own BuyLicenseAction and ComposeEmailAction
        // built here outside injection, plus the parent dialog it sits in.
        return new LicenseOverview(parentDialog, callbackHolder, licenseManagerService,
                new BuyLicenseAction(licenseManagerServiceFactory), new ComposeEmailAction());
    }

    @Override
    public NoLicenseView createNoLicenseView(LicenseFacade licenseFacade, LicenseManagerService licenseManagerService,
                                             LicenseManagerViewHandler callbackHolder, Supplier<Boolean> isAtLeastOneLicenseValid) {
        // The validity check is passed as a Supplier, so the view gets a current answer each time
        // it calls it, not a value fixed when the view is built.
        return new NoLicenseView(startTrialActionProvider.get(), licenseManagerService, callbackHolder, isAtLeastOneLicenseValid);
    }

    @Override
    public ProxyInformationPanel createProxyInformationPanel(ProxyInformation proxyInfo) {
        return new ProxyInformationPanel(proxyInfo);
    }

    @Override
    public LicenseURLClickablePanel createClickableEmailLabel(String title, String address, String subject) {
        // Title, address and subject are passed through unchanged.
        return new LicenseURLClickablePanel(title, address, subject);
    }

    @Override
    public ContactSupportPanel createContactSupportPanel() {
        return new ContactSupportPanel(true);
    }
}
