// Stand-in for the host desktop tool's inspector panel type: a component under an optional label.
package com.welvitro.ready.ui.inspector;

import java.awt.Color;

import javax.swing.JComponent;

public interface InspectorPanel {
	JComponent getComponent();

	default Object getSource() {
		return null;
	}

	default String getLabel() {
		return null;
	}

	default void setLabel(String label) {
	}

	default boolean isLabelEditable() {
		return false;
	}

	default Color getBackgroundColor() {
		return null;
	}

	default void release() {
	}
}
