package com.welvitro.ready.license.ui.action;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.api.LicenseProvider;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.slm.SlmMessages;
import com.welvitro.ready.slm.SlmStartTrialAction;
import com.welvitro.ready.ubl.UblStartTrialAction;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts a trial of the selected modules through the online licensing client that holds their licences.
 */
public class StartTrialAction extends AbstractSoapUIAction<Workspace> {

    public StartTrialAction() {
        super("Start Trial", SlmMessages.START_TRIAL_ACTION_DESCRIPTION);
    }

    /**
     * The trial is started by the client that holds the modules' licences.
     */
    @Override
    public void perform(Workspace target, Object param) {
        // Only the first selected module decides which client starts the trial; an empty list
        // throws IndexOutOfBoundsException. The whole param is passed on unchanged.
        LicensedModule module = ((Parameters) param).getSelectedModules().get(0);
        // Every provider other than UBL goes to the SLM action.
        if (LicenseBootstrap.getLicenseService().getLicenseManager(module).getLicenseProvider() == LicenseProvider.UBL) {
            new UblStartTrialAction().perform(target, param);
        } else {
            new SlmStartTrialAction().perform(target, param);
        }
    }

    /**
     * The modules to try, and the trial page and licence key the trial came with, if any.
     */
    public static class Parameters {
        private final List<LicensedModule> selectedModules;
        private final URL trialUrl;
        private final String licenseKey;

        public Parameters(List<LicensedModule> selectedModules, URL trialUrl, String licenseKey) {
            // Copied, so later changes to the caller's list do not show here; getSelectedModules
            // returns this copy itself.
            this.selectedModules = new ArrayList<>(selectedModules);
            this.trialUrl = trialUrl;
            this.licenseKey = licenseKey;
        }

        public List<LicensedModule> getSelectedModules() {
            return selectedModules;
        }

        public URL getTrialUrl() {
            return trialUrl;
        }

        public String getLicenseKey() {
            return licenseKey;
        }
    }
}
