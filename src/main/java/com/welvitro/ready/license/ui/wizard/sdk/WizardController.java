package com.welvitro.ready.license.ui.wizard.sdk;

/**
 * What a step may change on its wizard's buttons.
 */
public interface WizardController {
    /**
     * Refreshes all buttons at once. The setters below each change a single button.
     */
    void updateButtons();

    void setNextVisible(boolean isVisible);

    void setNextEnabled(boolean isEnabled);

    void setFinishVisible(boolean isVisible);

    void setFinishEnabled(boolean isEnabled);

    void setFinishText(String finishText);
}
