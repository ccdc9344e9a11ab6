package com.welvitro.ready.ui.project;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * A button shared by all tabs of a TabbedDialog: its label, whether it cancels the dialog, and
 * whether it is enabled for the active tab.
 */
public class DialogButton {
	private final String label;
	private final boolean cancel;
	/**
	 * Starts enabled. It is a JavaFX property, so tabs and the dialog can bind to it or listen for
	 * changes.
	 */
	private final BooleanProperty enabled = new SimpleBooleanProperty(true);

	public DialogButton(String label, boolean cancel) {
		this.label = label;
		this.cancel = cancel;
	}

	public String getLabel() {
		return label;
	}

	public boolean isCancel() {
		return cancel;
	}

	public BooleanProperty enabled() {
		return enabled;
	}
}
