/*
 * Wraps an InstallLicenseWizard so another dialog can show it as a panel. Callers can set a
 * licence method and a file path, then pick a start step; start copies those values into the
 * wizard data and swaps the wizard's panel in. Set them before start is called, because start only
 * reads them at that moment. If no start method is called, the panel builds itself at the locate
 * step when it is first added to a visible hierarchy.
 */
package com.welvitro.ready.license.ui.views;

import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.BackupLicense;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;
import com.welvitro.ready.license.ui.LicenseViewFactory;
import com.welvitro.ready.license.ui.callback.LicenseManagerViewHandler;
import com.welvitro.ready.license.validation.LicenseInstallationValidator;
import com.welvitro.ready.license.ui.wizard.install.ActivationOptionsStep;
import com.welvitro.ready.license.ui.wizard.install.CompleteOfflineActivationStep;
import com.welvitro.ready.license.ui.wizard.install.InstallLicenseWizard;
import com.welvitro.ready.license.ui.wizard.install.LicenseSource;
import com.welvitro.ready.license.ui.wizard.install.LocateLicenseStep;

import java.awt.BorderLayout;
import java.util.Set;

import javax.swing.JPanel;

/**
 * The install wizard of a module, shown inside another dialog: from locating the licence, from
 * choosing how to activate a licence file, or from completing an offline activation.
 */
public class AddNewLicenseView extends JPanel {
    /**
     * Each method carries the LicenseSource that start writes into the wizard data, for example
     * FILE gives LicenseSource.FILE.
     */
    public enum LicenseMethod {
        ONLINE(LicenseSource.ONLINE),
        FILE(LicenseSource.FILE),
        SERVER(LicenseSource.SERVER);

        private final LicenseSource licenseSource;

        LicenseMethod(LicenseSource licenseSource) {
            this.licenseSource = licenseSource;
        }
    }

    private final InstallLicenseWizard wizard;
    /**
     * Also updated by every start call, although addNotify only uses it while the panel is still
     * empty.
     */
    private String startStepId = LocateLicenseStep.STEP_ID;
    private LicenseMethod licenseMethod;
    private String licenseFilePath;

    public AddNewLicenseView(LicenseViewFactory licenseViewFactory, ProtectionProxyHandler protectionProxyHandler,
                             LicenseManagerServiceFactory licenseManagerServiceFactory,
                             Set<LicenseInstallationValidator> licenseInstallationValidators, BackupLicense backupLicense,
                             LicensedModule module, LicenseManagerViewHandler callbackHolder, Runnable parentDialogCloser) {
        super(new BorderLayout());
        // With a null parent and a closer, the wizard has no dialog of its own, so Cancel and
        // Finish only run parentDialogCloser.
        this.wizard = new InstallLicenseWizard(null, module, parentDialogCloser);
    }

    public void setLicenseMethod(LicenseMethod licenseMethod) {
        this.licenseMethod = licenseMethod;
    }

    public void setFilePathForLicense(String filePath) {
        this.licenseFilePath = filePath;
    }

    public void startFromActivationMethodStep() {
        start(ActivationOptionsStep.STEP_ID);
    }

    public void startFromActivateOfflineLicenseStep() {
        start(CompleteOfflineActivationStep.STEP_ID);
    }

    @Override
    public void addNotify() {
        // Builds the wizard only while the panel is empty, so adding it to a hierarchy again does
        // not reset progress or override an explicit start.
        if (getComponentCount() == 0) {
            start(startStepId);
        }
        super.addNotify();
    }

    private void start(String stepId) {
        // removeAll first so a second start replaces the wizard panel instead of stacking a second
        // one.
        startStepId = stepId;
        removeAll();
        // Null values leave the wizard data as it was, so settings from an earlier start carry
        // over.
        if (licenseMethod != null) {
            wizard.getWizardDataForView().licenseSource = licenseMethod.licenseSource;
        }
        if (licenseFilePath != null) {
            wizard.getWizardDataForView().activationFilePath = licenseFilePath;
        }
        // getView clears the wizard's Back history, so the chosen step is shown as the first step.
        add(wizard.getView(stepId), BorderLayout.CENTER);
        // Needed because the child is swapped while the panel may already be on screen.
        revalidate();
    }
}
