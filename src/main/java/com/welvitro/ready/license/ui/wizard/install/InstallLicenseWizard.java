/*
 * Drives a wizard whose Back, Next, Finish and Cancel buttons call the private methods of this
 * controller. StepProvider creates the four steps once and knows which one is first; visitedSteps
 * is the Back history. The wizard can run modally through execute, or be embedded through getView,
 * in which case close runs parentDialogCloser. The wizard data lives as long as the wizard, so
 * starting again at another step keeps what was already entered.
 */
package com.welvitro.ready.license.ui.wizard.install;

import com.eviware.soapui.support.UISupport;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.wizard.sdk.BaseWizardStepProvider;
import com.welvitro.ready.license.ui.wizard.sdk.DefaultWizardView;
import com.welvitro.ready.license.ui.wizard.sdk.WizardButton;
import com.welvitro.ready.license.ui.wizard.sdk.WizardController;
import com.welvitro.ready.license.ui.wizard.sdk.WizardStep;
import com.welvitro.ready.license.ui.wizard.sdk.WizardView;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Installs a licence: locate it (online, licence file or licence server), then, for a licence file,
 * choose how to activate it and complete the activation.
 */
public class InstallLicenseWizard implements WizardController {
    /**
     * Filled by Guice static injection; the constructors without a LicenseFacade argument call
     * get() on it, so static injection must have run before they are used.
     */
    @Inject
    private static Provider<LicenseFacade> licenseFacadeProvider;

    private final Dialog parent;
    private final InstallLicenseWizardData wizardData;
    private final DefaultWizardView wizardView;
    private final StepProvider stepProvider;
    /**
     * Steps left through Next are pushed here; Back pops the most recent one.
     */
    private final Deque<WizardStep> visitedSteps = new ArrayDeque<>();
    private WizardStep currentStep;
    private JDialog dialog;
    private Runnable parentDialogCloser;
    /**
     * Set only when both the Finish commit and StepProvider.finish succeed; execute returns it.
     */
    private boolean finished;

    public InstallLicenseWizard() {
        this(null, LicensedModule.SoapUIPro);
    }

    public InstallLicenseWizard(Dialog parent, LicensedModule licensedModule) {
        this(parent, licensedModule, licenseFacadeProvider.get());
    }

    public InstallLicenseWizard(Dialog parent, LicensedModule licensedModule, LicenseFacade licenseFacade) {
        this.parent = parent;
        this.wizardView = new DefaultWizardView(this::back, this::next, this::finish, this::cancel);
        this.wizardData = new InstallLicenseWizardData(licenseFacade, licensedModule, this);
        this.stepProvider = new StepProvider(wizardData, LocateLicenseStep.STEP_ID);
        // The steps are created once; every later getView call reuses the same step objects.
        stepProvider.createSteps(wizardView);
    }

    /**
     * A wizard shown inside another dialog closes that dialog on Cancel and Finish.
     */
    public InstallLicenseWizard(Dialog parent, LicensedModule licensedModule, Runnable parentDialogCloser) {
        // Goes through the two-argument constructor, so this form also needs the injected facade
        // provider.
        this(parent, licensedModule);
        this.parentDialogCloser = parentDialogCloser;
    }

    public InstallLicenseWizardData getWizardDataForView() {
        return wizardData;
    }

    /**
     * The wizard's panel, at the given step; for a panel shown by another dialog.
     */
    public JPanel getView(String startStepId) {
        // Changing the start id and clearing the history together make the chosen step the first
        // one, with Back hidden.
        stepProvider.startStepId = startStepId;
        visitedSteps.clear();
        show(stepProvider.getStartStep());
        return wizardView;
    }

    /**
     * Shows the wizard in a modal dialog; true when it was finished.
     */
    public boolean execute() {
        // The dialog is application-modal with the main frame as fallback owner; release and the
        // return value are handled after showDialog returns.
        dialog = new JDialog(parent != null ? parent : UISupport.getMainFrame(), "Install License", Dialog.ModalityType.APPLICATION_MODAL);
        dialog.getContentPane().add(getView(LocateLicenseStep.STEP_ID), BorderLayout.CENTER);
        dialog.pack();
        UISupport.showDialog(dialog);
        // Only the modal path releases the step provider; an embedded wizard never reaches this
        // call.
        stepProvider.release();
        return finished;
    }

    private void show(WizardStep step) {
        currentStep = step;
        stepProvider.setCurrentStep(step);
        // Back is shown only when there is a step to return to.
        wizardView.setBackVisible(!visitedSteps.isEmpty());
        wizardView.displayStep(step);
        wizardView.updateShortLabels();
        updateButtons();
    }

    /**
     * Shows Next and Finish as the current step wants them, then lets every step turn them off.
     */
    @Override
    public void updateButtons() {
        // currentStep is null before the first show, in which case only the provider's pass below
        // runs.
        if (currentStep != null) {
            String id = currentStep.getId();
            wizardView.setNextVisible(currentStep.isNextVisible(id));
            wizardView.setNextEnabled(currentStep.isNextEnabled(id));
            wizardView.setFinishVisible(currentStep.isFinishVisible(id));
            wizardView.setFinishEnabled(currentStep.isFinishEnabled(id));
        }
        // Runs after the current step's settings, so any step can still hide or disable Next and
        // Finish.
        stepProvider.updateButtons();
    }

    @Override
    public void setNextVisible(boolean isVisible) {
        wizardView.setNextVisible(isVisible);
    }

    @Override
    public void setNextEnabled(boolean isEnabled) {
        wizardView.setNextEnabled(isEnabled);
    }

    @Override
    public void setFinishVisible(boolean isVisible) {
        wizardView.setFinishVisible(isVisible);
    }

    @Override
    public void setFinishEnabled(boolean isEnabled) {
        wizardView.setFinishEnabled(isEnabled);
    }

    @Override
    public void setFinishText(String finishText) {
        wizardView.setFinishText(finishText);
    }

    private void next() {
        // A refused commit leaves the current step and the history unchanged; with no current step
        // there is nothing to commit.
        if (currentStep != null && !stepProvider.commitStep(WizardButton.NEXT)) {
            return;
        }
        WizardStep step = stepProvider.getNextStep();
        // When there is no next step the wizard simply stays where it is.
        if (step != null) {
            if (currentStep != null) {
                // Pushed before show so that Back returns to the step just left.
                visitedSteps.push(currentStep);
            }
            show(step);
        }
    }

    private void back() {
        if (!visitedSteps.isEmpty()) {
            // The popped step is shown without a commit, and the step being left is not pushed, so
            // pressing Next again pushes it anew.
            show(visitedSteps.pop());
        }
    }

    private void finish() {
        // Short-circuits: a refused commit skips StepProvider.finish and leaves the wizard open.
        if (stepProvider.commitStep(WizardButton.FINISH) && stepProvider.finish()) {
            finished = true;
            close();
        }
    }

    private void cancel() {
        // Cancel never sets finished, so execute returns false after it.
        stepProvider.cancel();
        close();
    }

    private void close() {
        // dialog is null for an embedded wizard and parentDialogCloser is null unless given, so
        // either one, both or neither may run.
        if (dialog != null) {
            dialog.setVisible(false);
            dialog.dispose();
        }
        if (parentDialogCloser != null) {
            parentDialogCloser.run();
        }
    }

    private static class StepProvider extends BaseWizardStepProvider {
        /**
         * Mutable, so getView can restart the wizard at another step; getStartStepId reads it.
         */
        private String startStepId;

        StepProvider(InstallLicenseWizardData wizardData, String startStepId) {
            super(wizardData);
            this.startStepId = startStepId;
        }

        WizardStep getStartStep() {
            return getStep(startStepId);
        }

        @Override
        protected String getStartStepId() {
            return startStepId;
        }

        @Override
        public void createSteps(WizardView wizardView) {
            // Every step gets the same wizard data object, which is how values such as
            // licenseSource pass from one step to the next.
            InstallLicenseWizardData data = (InstallLicenseWizardData) wizardData;
            addStep(new LocateLicenseStep(data), wizardView);
            addStep(new ActivationOptionsStep(data), wizardView);
            addStep(new CompleteActivationStep(data), wizardView);
            addStep(new CompleteOfflineActivationStep(data), wizardView);
        }
    }
}
