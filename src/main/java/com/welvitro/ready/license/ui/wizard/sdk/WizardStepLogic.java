package com.welvitro.ready.license.ui.wizard.sdk;

/**
 * What a wizard asks of a step as it moves through it.
 */
public interface WizardStepLogic {
    /**
     * Each method is given the id of the step currently shown.
     */
    boolean commit(String currentStepId);

    boolean isNextVisible(String currentStepId);

    boolean isNextEnabled(String currentStepId);

    boolean isFinishVisible(String currentStepId);

    boolean isFinishEnabled(String currentStepId);

    void cancel();

    boolean finish(String currentStepId);

    /**
     * The id of the step that follows the current one.
     */
    String getNextStepId(String currentStepId);
}
