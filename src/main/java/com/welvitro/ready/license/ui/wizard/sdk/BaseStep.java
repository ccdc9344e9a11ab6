/*
 * Gives wizard steps a Swing panel base with permissive defaults: the panel itself is the step's
 * component, each lifecycle hook does nothing, commit and finish always succeed, and Next and
 * Finish are always shown. Subclasses override only what they need. The enabled checks delegate to
 * the visibility checks, so overriding isNextVisible or isFinishVisible also changes the enabled
 * state unless the enabled methods are overridden too.
 */
package com.welvitro.ready.license.ui.wizard.sdk;

import com.welvitro.ready.license.ui.swing.CustomBuilderBasedPanel;

import java.awt.Component;

public abstract class BaseStep<T extends WizardData> extends CustomBuilderBasedPanel implements WizardStep {
    private final String id;
    private final String caption;
    protected final T wizardData;
    protected final WizardController wizardController;

    public BaseStep(String id, String caption, T wizardData) {
        this.id = id;
        this.caption = caption;
        this.wizardData = wizardData;
        // Captured once at construction; a controller put on the wizard data later is not seen by
        // this step.
        wizardController = wizardData.getWizardController();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public String getHelpUrl() {
        return "";
    }

    @Override
    public String getHelpText() {
        return "";
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public void release() {
    }

    @Override
    public void activate() {
    }

    @Override
    public void initialize() {
    }

    @Override
    public boolean isStepId(String stepId) {
        // Case-insensitive, so "Intro" and "intro" name the same step when the provider looks
        // steps up.
        return id.equalsIgnoreCase(stepId);
    }

    @Override
    public boolean commit(String currentStepId) {
        return true;
    }

    @Override
    public boolean isNextVisible(String currentStepId) {
        return true;
    }

    @Override
    public boolean isNextEnabled(String currentStepId) {
        return isNextVisible(currentStepId);
    }

    @Override
    public boolean isFinishVisible(String currentStepId) {
        return true;
    }

    @Override
    public boolean isFinishEnabled(String currentStepId) {
        return isFinishVisible(currentStepId);
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean finish(String currentStepId) {
        return true;
    }
}
