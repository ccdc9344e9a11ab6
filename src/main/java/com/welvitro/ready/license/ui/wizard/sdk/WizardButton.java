package com.welvitro.ready.license.ui.wizard.sdk;

/**
 * The buttons of a wizard.
 */
public enum WizardButton {
    /**
     * Passed to commitStep so the provider knows which button was pressed.
     */
    BACK,
    NEXT,
    FINISH,
    CANCEL
}
