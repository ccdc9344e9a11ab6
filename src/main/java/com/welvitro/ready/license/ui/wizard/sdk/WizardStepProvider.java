package com.welvitro.ready.license.ui.wizard.sdk;

import com.eviware.soapui.model.Releasable;

/**
 * Makes a wizard's steps and leads it from one step to the next.
 */
public interface WizardStepProvider extends Releasable {
    void createSteps(WizardView wizardView);

    /**
     * Commits the current step for the pressed button. The result says whether the commit
     * succeeded.
     */
    boolean commitStep(WizardButton wizardButton);

    boolean hasNextStep();

    /**
     * Call only when hasNextStep is true.
     */
    WizardStep getNextStep();

    void setCurrentStep(WizardStep step);

    void cancel();

    boolean finish();

    void updateButtons();
}
