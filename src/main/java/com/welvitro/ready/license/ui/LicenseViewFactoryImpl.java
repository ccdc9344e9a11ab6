package com.welvitro.ready.license.ui;

import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.action.BuyLicenseAction;
import com.welvitro.ready.license.action.ComposeEmailAction;
import com.welvitro.ready.license.action.DeactivateLicenseAction;
import com.welvitro.ready.license.action.ExportLicenseAction;
import com.welvitro.ready.license.action.StartTrialAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.protection.BackupLicense;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;
import com.welvitro.ready.license.ui.callback.LicenseCallbackHolder;
import com.welvitro.ready.license.ui.views.AddNewLicenseView;
import com.welvitro.ready.license.ui.views.CheckoutFloatingLicenseView;
import com.welvitro.ready.license.ui.views.ContactSupportPanel;
import com.welvitro.ready.license.ui.views.ExportAndDeactivateLicenseView;
import com.welvitro.ready.license.ui.views.LicenseEmailClickablePanel;
import com.welvitro.ready.license.ui.views.LicenseOverview;
import com.welvitro.ready.license.ui.views.NoLicenseView;
import com.welvitro.ready.license.ui.views.ProxyInformation;
import com.welvitro.ready.license.ui.views.ProxyInformationPanel;
import com.welvitro.ready.license.ui.views.TrialLicenseView;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;

import java.util.Set;

/**
 * Builds the license views, handing each its injected collaborators and passing itself on so views
 * can create nested views.
 */
public class LicenseViewFactoryImpl implements LicenseViewFactory {

    @Inject
    LicenseBootstrap bootstrap;

    @Inject
    Provider<StartTrialAction> startTrialActionProvider;

    @Inject
    LicenseManagerServiceFactory licenseManagerServiceFactory;

    @Inject
    ProtectionProxyHandler protectionProxyHandler;

    @Inject
    Set<LicenseInstallationValidator> licenseInstallationValidators;

    @Inject
    BackupLicense backupLicense;

    @Inject
    Provider<ExportLicenseAction> exportLicenseActionProvider;

    @Inject
    Provider<DeactivateLicenseAction> deactivateLicenseActionProvider;

    /**
     * A fresh StartTrialAction is taken from the provider for every view built, rather than one
     * instance being shared across views.
     */
    @Override
    public LicenseManagerView createLicenseManagerView(SimpleDialog dialog, LicensedModule module,
                                                       Runnable uncaughtExceptionHandlerAction) {
        return new LicenseManagerView(licenseManagerServiceFactory, dialog, module, uncaughtExceptionHandlerAction,
                this, bootstrap, protectionProxyHandler, startTrialActionProvider.get(), backupLicense);
    }

    @Override
    public AddNewLicenseView createAddNewLicenseView(LicensedModule module, LicenseCallbackHolder callbackHolder, Runnable parentDialogCloser) {
        return new AddNewLicenseView(this, protectionProxyHandler, licenseManagerServiceFactory,
                licenseInstallationValidators, backupLicense, module, callbackHolder, parentDialogCloser);
    }

    @Override
    public CheckoutFloatingLicenseView createCheckoutFloatingLicenseView(LicenseManagerService service,
                                                                         LicenseCallbackHolder callbackHolder) {
        return new CheckoutFloatingLicenseView(protectionProxyHandler, this, service, callbackHolder, backupLicense);
    }

    /**
     * Each call gets new export and deactivate actions from their providers, so every deactivation
     * view holds its own pair.
     */
    @Override
    public ExportAndDeactivateLicenseView createDeactivateLicenseView(LicenseManagerService service,
                                                                      LicenseCallbackHolder callbackHolder,
                                                                      Runnable parentDialogCloser) {
        return new ExportAndDeactivateLicenseView(this, protectionProxyHandler, exportLicenseActionProvider.get(),
                deactivateLicenseActionProvider.get(), service, callbackHolder, parentDialogCloser);
    }

    /**
     * The factory and service come from the caller here, not from the injected fields, so the
     * caller decides which module's service backs the view.
     */
    @Override
    public TrialLicenseView createTrialLicenseView(LicenseManagerServiceFactory licenseManagerServiceFactory,
                                                   LicenseManagerService licenseManagerService,
                                                   LicenseCallbackHolder callbackHolder) {
        // A new BuyLicenseAction and ComposeEmailAction are built per view outside injection; the
        // buy action is bound to the factory given as an argument.
        return new TrialLicenseView(this, licenseManagerServiceFactory, licenseManagerService, callbackHolder,
                new BuyLicenseAction(licenseManagerServiceFactory), new ComposeEmailAction());
    }

    @Override
    public LicenseOverview createLicenseOverview(LicenseManagerService licenseManagerService, LicenseCallbackHolder callbackHolder) {
        // Unlike the trial view, the buy action here uses the injected factory.
        return new LicenseOverview(this, licenseManagerService, callbackHolder,
                new BuyLicenseAction(licenseManagerServiceFactory), new ComposeEmailAction());
    }

    /**
     * The licenseManagerServiceFactory parameter hides the injected field of the same name; the
     * argument is what reaches NoLicenseView.
     */
    @Override
    public NoLicenseView createNoLicenseView(LicenseManagerServiceFactory licenseManagerServiceFactory,
                                             LicenseManagerService licenseManagerService, LicenseCallbackHolder callbackHolder) {
        return new NoLicenseView(this, startTrialActionProvider.get(), bootstrap, licenseManagerServiceFactory,
                licenseManagerService, callbackHolder);
    }

    @Override
    public ProxyInformationPanel createProxyInformationPanel(ProxyInformation proxyInfo) {
        return new ProxyInformationPanel(proxyInfo);
    }

    @Override
    public LicenseEmailClickablePanel createClickableEmailLabel(String title, String address, String subject) {
        return new LicenseEmailClickablePanel(title, address, subject);
    }

    @Override
    public ContactSupportPanel createContactSupportPanel() {
        return new ContactSupportPanel();
    }
}
