/*
 * Extends the button controller so the wizard can add and display steps, read and set Back, Next
 * and Finish visibility and enablement, and choose the default button.
 */
package com.welvitro.ready.license.ui.wizard.sdk;

/**
 * Shows a wizard's steps and its buttons.
 */
public interface WizardView extends WizardController {
    void addStep(WizardStep step);

    void displayStep(WizardStep currentStep);

    void updateShortLabels();

    boolean isBackVisible();

    void setBackVisible(boolean isVisible);

    boolean isNextVisible();

    boolean isFinishVisible();

    boolean isBackEnabled();

    void setBackEnabled(boolean isEnabled);

    boolean isNextEnabled();

    boolean isFinishEnabled();

    void setNextDefault(boolean isDefault);

    void setFinishDefault(boolean isDefault);
}
