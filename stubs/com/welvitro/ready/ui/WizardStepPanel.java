// Stand-in for the host desktop tool's wizard step: a module panel named by its title, the wizard's shared
// context and a flag that lets the wizard go on.
package com.welvitro.ready.ui;

import com.welvitro.ready.ui.panel.ReadyApiModulePanel;

import java.util.HashMap;
import java.util.Map;

public abstract class WizardStepPanel extends ReadyApiModulePanel {
	private final Map<String, Object> context = new HashMap<>();
	private boolean readyToProceed;

	protected WizardStepPanel(String title, String description) {
		setName(title);
		setToolTipText(description);
	}

	public abstract String getStepName();

	public abstract boolean proceed();

	public Map<String, Object> getContext() {
		return context;
	}

	public boolean isReadyToProceed() {
		return readyToProceed;
	}

	public void setReadyToProceed(boolean readyToProceed) {
		this.readyToProceed = readyToProceed;
	}
}
