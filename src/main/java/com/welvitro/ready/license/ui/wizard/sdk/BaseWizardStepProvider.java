/*
 * Keeps the ordered list of wizard steps and moves a current-step id through them, asking each
 * step for its successor and skipping disabled ones. A subclass registers steps in createSteps
 * through addStep and names the first with getStartStepId; getNextStep starts there, then follows
 * the chain through selectNextStepId. Setting the current step pushes that step's Next and Finish
 * visibility to the controller from the shared wizard data. Commit, finish, cancel and button
 * updates go to every registered step, not only the current one.
 */
package com.welvitro.ready.license.ui.wizard.sdk;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.StringUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseWizardStepProvider implements WizardStepProvider {
    protected final WizardData wizardData;
    private final List<WizardStep> steps = new ArrayList<>();
    /**
     * Null until getNextStep or setCurrentStep sets it; a null or empty value means the wizard has
     * not started, which makes hasNextStep and getNextStep use the start step.
     */
    private String currentStepId = null;

    public BaseWizardStepProvider(WizardData wizardData) {
        this.wizardData = wizardData;
    }

    protected abstract String getStartStepId();

    private void clearSteps() {
        steps.forEach(Releasable::release);
        steps.clear();
    }

    /**
     * The step is initialized before the view adds it, so the view reads its id, label and
     * component from an initialized step.
     */
    protected void addStep(WizardStep step, WizardView wizardView) {
        steps.add(step);
        step.initialize();
        wizardView.addStep(step);
    }

    protected boolean isStepEnabled(String stepId) {
        WizardStep step = getStep(stepId);
        if (step != null) {
            return step.isEnabled();
        }

        return false;
    }

    protected WizardStep getStep(String stepId) {
        return steps.stream()
                .filter(step -> step.isStepId(stepId))
                .findFirst()
                .orElse(null);
    }

    /**
     * Follows successor ids from the current step and returns the first one whose step is enabled.
     * Example: with A→B→C and B disabled, starting from A it reads B, finds it disabled, loops
     * again from B and returns C. Returns null when the chain ends in an empty id or reaches an id
     * with no registered step.
     */
    protected String selectNextStepId() {
        String currentStepId = getCurrentStepId();
        while (StringUtils.hasContent(currentStepId)) {
            if (getStep(currentStepId) == null) {
                return null;
            }
            for (WizardStep step: steps) {
                if (step.isStepId(currentStepId)) {
                    currentStepId = step.getNextStepId(currentStepId);
                    if (isStepEnabled(currentStepId)) {
                        return currentStepId;
                    } else {
                        break;
                    }
                }
            }
        }

        return null;
    }

    protected String getCurrentStepId() {
        return currentStepId;
    }

    protected void setCurrentStepId(String currentStepId) {
        this.currentStepId = currentStepId;
        WizardStep step = getStep(currentStepId);
        WizardController wizardController = wizardData.getWizardController();
        wizardController.setNextVisible(step.isNextVisible(currentStepId));
        wizardController.setFinishVisible(step.isFinishVisible(currentStepId));
    }

    @Override
    public void release() {
        clearSteps();
    }

    @Override
    abstract public void createSteps(WizardView wizardView);

    @Override
    public boolean commitStep(WizardButton wizardButton) {
        // Back and Cancel skip validation. For Next and Finish every step commits with the current
        // id, so each step can decide whether the commit concerns it; the first refusal stops the
        // rest and blocks the move.
        if (wizardButton != WizardButton.NEXT  && wizardButton != WizardButton.FINISH) {
            return true;
        }

        for (WizardStep step : steps) {
            if (!step.commit(getCurrentStepId())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean hasNextStep() {
        if (StringUtils.isNullOrEmpty(getCurrentStepId())) {
            return StringUtils.hasContent(getStartStepId());
        }

        return StringUtils.hasContent(selectNextStepId());
    }

    @Override
    public WizardStep getNextStep() {
        if (hasNextStep()) {
            if (StringUtils.isNullOrEmpty(getCurrentStepId())) {
                setCurrentStepId(getStartStepId());
            } else {
                setCurrentStepId(selectNextStepId());
            }

            return getStep(getCurrentStepId());
        }

        return null;
    }

    @Override
    public void setCurrentStep(WizardStep step) {
        if (step == null) {
            currentStepId = null;
        } else {
            setCurrentStepId(step.getId());
            step.activate();
        }
    }

    @Override
    public void cancel() {
        steps.forEach(WizardStepLogic::cancel);
    }

    @Override
    public boolean finish() {
        // Steps finish in list order; if one refuses, every step is cancelled, including those
        // that already finished, and false is returned.
        for (WizardStep step : steps) {
            if (!step.finish(getCurrentStepId())) {
                cancel();
                return false;
            }
        }

        return true;
    }

    @Override
    public void updateButtons() {
        // Only ever hides or disables: any step that vetoes Next or Finish for the current id
        // switches that button off, and nothing here switches one back on.
        WizardController wizardController = wizardData.getWizardController();
        for (WizardStep step : steps) {
            if (!step.isNextVisible(getCurrentStepId())) {
                wizardController.setNextVisible(false);
            }
            if (!step.isNextEnabled(getCurrentStepId())) {
                wizardController.setNextEnabled(false);
            }
            if (!step.isFinishVisible(getCurrentStepId())) {
                wizardController.setFinishVisible(false);
            }
            if (!step.isFinishEnabled(getCurrentStepId())) {
                wizardController.setFinishEnabled(false);
            }
        }
    }
}
