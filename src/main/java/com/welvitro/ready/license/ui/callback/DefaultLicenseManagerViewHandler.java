/*
 * Swaps the view shown in one parent panel to match the license state of a single module, and
 * carries out the actions those views call back with. showCurrentLicense picks an overview, trial
 * or no-license view from the module's license info. setCurrentView installs that view on the
 * event dispatch thread after releasing the previous one. Releasing a license posts a
 * LicenseLostMessage and then re-runs showCurrentLicense. Buying, installing and closing are
 * handed to the action, wizard and close handler from the view data.
 */
package com.welvitro.ready.license.ui.callback;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.ui.LicenseManagerDialog;
import com.welvitro.ready.license.ui.LicenseViewFactory;
import com.welvitro.ready.license.ui.wizard.install.InstallLicenseWizard;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.util.StubbedFuture;

import java.awt.Dialog;
import java.util.concurrent.Future;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultLicenseManagerViewHandler implements LicenseManagerViewHandler {
    private static final Logger logger = LoggerFactory.getLogger(DefaultLicenseManagerViewHandler.class);
    private final LicenseManagerViewData viewData;
    private final JPanel viewParentPanel;
    private final LicenseManagerService licenseManager;
    private final LicenseFacade licenseFacade;
    private final LicenseManagerDialog parentLicenseManagerDialog;
    private JPanel currentView;

    public DefaultLicenseManagerViewHandler(final LicenseManagerDialog parentLicenseManagerDialog,
                                            final LicenseManagerService licenseManager,
                                            final LicenseManagerViewData viewData,
                                            final JPanel viewParentPanel,
                                            final LicenseFacade licenseFacade) {
        this.parentLicenseManagerDialog = parentLicenseManagerDialog;
        this.viewData = viewData;
        this.viewParentPanel = viewParentPanel;
        this.licenseManager = licenseManager;
        this.licenseFacade = licenseFacade;
    }

    /**
     * Views that are not Releasable are simply dropped; the field is cleared either way.
     */
    private void releaseCurrentView() {
        if (currentView instanceof Releasable) {
            ((Releasable) currentView).release();
        }
        currentView = null;
    }

    private void setCurrentView(final JPanel view, final JPanel panel) {
        // Runs on the event dispatch thread and blocks the caller until done, so the panel is
        // rebuilt before showCurrentLicense returns.
        UISupport.invokeAndWaitIfNotInEDT(() -> {
            // The old view is released before it leaves the panel, and revalidate makes the panel
            // lay out the new child.
            releaseCurrentView();
            panel.removeAll();
            panel.add(view);
            panel.revalidate();
            currentView = view;
        });
    }

    private void deactivateRelatedLicenses(final ModuleLicenseInfo originalLicenseInfo) {
        if (originalLicenseInfo == null) {
            return;
        }
        if (StringUtils.isNullOrEmpty(originalLicenseInfo.getLicenseId())) {
            return;
        }
    }

    @Override
    public void release() {
        releaseCurrentView();
    }

    @Override
    public Future<Boolean> isServerAvailable() {
        // Answers with true without contacting anything.
        return new StubbedFuture<>(true);
    }

    @Override
    public void showAddNewLicense() {
        logger.debug("Opening add new license dialog");
        Dialog parentDialog = viewData.getParentDialog();
        new InstallLicenseWizard(parentDialog, licenseManager.getLicensedModule(), licenseFacade)
                .execute();
    }

    @Override
    public void releaseSlmLicense() {
        // The view is refreshed last, so it is chosen from the state after the release.
        licenseFacade.getLicenseStateManager().releaseLicense(licenseManager.getLicensedModule());
        EventBus.getEventBus().post(
                new LicenseLostMessage(
                        licenseManager.getLicensedModule().name(),
                        LicenseLostMessage.Reason.LICENSE_DEACTIVATED
                )
        );
        showCurrentLicense();
    }

    @Override
    public void showCurrentLicense() {
        if (licenseManager == null) {
            return;
        }
        final ModuleLicenseInfo licenseInfo = licenseManager.getLicenseInfo();
        final LicenseViewFactory viewFactory = viewData.getViewFactory();
        // A value of -1 marks missing info, so the trial branch, which needs 0 or more days, is
        // skipped.
        long daysUntilExpiration = licenseInfo != null ? LicenseUtil.getDaysUntilExpiration(licenseInfo) : -1;
        // Order matters: a recent Pro expiry wins over everything, then a valid commercial
        // license. A trial with 0 days left still gets the trial view, while one at -1 falls
        // through to the no-license view, as does missing info.
        if (licenseManager.hasProExpiredRecently() ||
                (licenseInfo != null && licenseInfo.getType().isCommercial() && licenseManager.isLicenseValid())) {
            setCurrentView(viewFactory.createLicenseOverview(parentLicenseManagerDialog,
                    licenseManager, this), viewParentPanel);
        } else if (licenseInfo != null && licenseInfo.isTrial() && daysUntilExpiration >= 0) {
            setCurrentView(viewFactory.createTrialLicenseView(licenseManager, this), viewParentPanel);
        } else {
            // A supplier is passed rather than a value, so the view can re-check later whether any
            // license is available.
            setCurrentView(viewFactory.createNoLicenseView(licenseFacade, licenseManager, this,
                    () -> licenseFacade.getLicenseStateManager().atLeastOneLicenseAvailable()
            ), viewParentPanel);
        }
    }

    @Override
    public void onBuyLicense() {
        logger.debug("Trying to buy license");
        // No workspace is passed; the module is handed over as the action parameter.
        viewData.getBuyLicenseAction().perform(null, licenseManager.getLicensedModule());
    }

    @Override
    public void closeMainDialog() {
        viewData.getCloseHandler().run();
    }

}
