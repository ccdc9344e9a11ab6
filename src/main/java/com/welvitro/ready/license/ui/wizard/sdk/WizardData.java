package com.welvitro.ready.license.ui.wizard.sdk;

/**
 * What a wizard's steps share.
 */
public interface WizardData {
    /**
     * Lets a step change the buttons of the wizard it belongs to.
     */
    WizardController getWizardController();
}
