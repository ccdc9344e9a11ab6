/*
 * Combines a wizard page's display parts (id, caption, label, help, component) with its step logic
 * and release; isStepId lets the wizard match a step by id.
 */
package com.welvitro.ready.license.ui.wizard.sdk;

import com.eviware.soapui.model.Releasable;

import java.awt.Component;

/**
 * One page of a wizard.
 */
public interface WizardStep extends WizardStepLogic, Releasable {
    String getId();

    String getCaption();

    String getDescription();

    String getLabel();

    String getHelpUrl();

    String getHelpText();

    Component getComponent();

    void activate();

    void initialize();

    boolean isStepId(String stepId);

    boolean isEnabled();
}
