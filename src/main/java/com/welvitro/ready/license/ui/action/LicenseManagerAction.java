/*
 * Opens the license manager dialog for a workspace and offers static entry points that other code
 * calls when a license is lost. Each construction stores the newest instance in a static field,
 * and the static prompts reach that instance through invokeLater to call perform with no workspace
 * or parameter. Two static flags stop a second manager dialog from opening while either the
 * manager or the installation dialog is showing. If the manager closes with no license available,
 * or the user declines the general license-lost prompt, the user is offered a save and the
 * application exits.
 */
package com.welvitro.ready.license.ui.action;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.plugins.ActionConfiguration;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.eviware.soapui.support.swing.SwingUtils;
import com.google.inject.Inject;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.state.LicenseState;
import com.welvitro.ready.license.ui.LicenseManagerDialog;
import com.welvitro.ready.license.ui.LicenseManagerMessages;
import com.welvitro.ready.license.ui.LicenseViewFactory;
import com.welvitro.ready.license.ui.LicenseViewFactorySingleton;

import javax.annotation.Nullable;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ActionConfiguration(targetType = Workspace.class)
public class LicenseManagerAction extends AbstractSoapUIAction<Workspace> {
    private static final String LOG_OPEN_LICENSE_MANAGER = "Opening License Manager";
    private static final String LOG_NO_VALID_LICENSES_INSTALLED = "No valid licenses were installed.";
    private static final Logger log = LoggerFactory.getLogger(LicenseManagerAction.class);
    /**
     * Overwritten by each construction, so it refers to the most recently created action; it stays
     * null until one is built.
     */
    private static LicenseManagerAction instance = null;
    private static boolean isLicenseManagerOpened = false;
    private static boolean isInstallationDialogOpened = false;
    private final LicenseViewFactory licenseViewFactory = LicenseViewFactorySingleton.getInstance();
    private final LicenseState licenseState;
    private final LicenseFacade licenseFacade;

    @Inject
    public LicenseManagerAction(final LicenseState licenseState, final LicenseFacade licenseFacade) {
        super("License Manager", "Opens the dialog for managing licenses");
        this.licenseState = licenseState;
        this.licenseFacade = licenseFacade;
        instance = this;
    }

    public static LicenseManagerAction getInstance() {
        return instance;
    }

    public static boolean isLicenseManagerOpened() {
        return isLicenseManagerOpened;
    }

    private static void setLicenseManagerOpened(boolean pluginManagerOpened) {
        isLicenseManagerOpened = pluginManagerOpened;
    }

    public static boolean isInstallationDialogOpened() {
        return isInstallationDialogOpened;
    }

    public static void setInstallationDialogOpened(boolean installationDialogOpened) {
        isInstallationDialogOpened = installationDialogOpened;
    }

    private static void showLicenseManagerDialog() {
        // A null param makes perform open the dialog on the SoapUIPro module.
        Runnable runnable = () -> LicenseManagerAction.getInstance().perform(null, null);
        SwingUtilities.invokeLater(runnable);
    }

    public static void promptForLicense(String lostReason) {
        // Nothing happens while the manager is already open. With a reason, the user is asked
        // first; with a null or empty reason, the manager opens directly.
        if (isLicenseManagerOpened()) return;
        if (StringUtils.hasContent(lostReason)) {
            showNoLicensePresentDialog(String.format("Your license has been lost.\nReason: %s\n\nDo you want to buy or install another license?", lostReason));
        } else {
            showLicenseManagerDialog();
        }
    }

    public static void promptActionForModuleLicenseLost(final String lostReason, final LicensedModule notifyLicenseFor) {
        String message = String.format("Your license for module %s has been lost.\nReason: %s\n\nDo you want to buy or install another license?", notifyLicenseFor.getModernName(), lostReason);
        // Unlike promptForLicense, declining here does nothing, and no save or exit follows.
        if (UISupport.getDialogs().confirm(StringUtils.hasContent(message) ?
                        message :
                        "No valid license found.\n\nDo you want to buy or install a license?",
                "No Valid License Found")) {
            showLicenseManagerDialog();
        }
    }

    public static void askForSaveAndExit() {
        if (UISupport.confirm(LicenseManagerMessages.ASK_SAVE_PROJECTS, "Save all your projects")) {
            // Save failures are only logged, so the exit below still happens.
            try {
                ApplicationEnvironment.getSoapUICore().saveSettings();
                ApplicationEnvironment.getWorkspace().save(false);
            } catch (final Exception exception) {
                log.error("Failed to save preferences/projects.", exception);
            }
        }
        // Reached whether the user accepted or declined saving.
        SwingUtils.exit(9);
    }

    private static void showNoLicensePresentDialog(String lostReason) {
        if (UISupport.getDialogs().confirm(StringUtils.hasContent(lostReason) ?
                        lostReason :
                        "No valid license found.\n\nDo you want to buy or install a license?",
                "No Valid License Found")) {
            showLicenseManagerDialog();
        } else {
            // Declining the license prompt ends the application.
            askForSaveAndExit();
        }
    }

    private LicensedModule getSelectedModule(final Object param) {
        LicensedModule selectedModule;
        // Any other value, including null, falls back to SoapUIPro.
        if (param instanceof LicensedModule) {
            selectedModule = (LicensedModule) param;
        } else {
            selectedModule = LicensedModule.SoapUIPro;
        }
        return selectedModule;
    }

    @Override
    public void perform(final Workspace workspace, @Nullable final Object param) {
        // Returning early keeps a second dialog from opening on top of the manager or the
        // installation dialog.
        if (isLicenseManagerOpened() || isInstallationDialogOpened()) return;
        log.debug(LOG_OPEN_LICENSE_MANAGER);
        Analytics.trackAction(ReadyApiActions.SHOW_LICENSE_MANAGER);
        LicensedModule selectedModule = getSelectedModule(param);
        JDialog dialog = new LicenseManagerDialog(licenseViewFactory,
                selectedModule, licenseState, licenseFacade, getParentComponent());
        UISupport.centerDialog(dialog);
        try {
            // The flag stays set while setVisible runs; for a modal dialog that lasts until it
            // closes. The finally block clears the flag even if showing throws.
            setLicenseManagerOpened(true);
            dialog.setVisible(true);
        } finally {
            setLicenseManagerOpened(false);
        }
        // Checked after the dialog returns, so closing the manager with no license installed leads
        // to the save-and-exit prompt.
        if (!licenseState.atLeastOneLicenseAvailable()) {
            log.debug(LOG_NO_VALID_LICENSES_INSTALLED);
            askForSaveAndExit();
        }
    }

    public void setProfileIcon(final JLabel label) {
        parentComponent = label;
    }
}
