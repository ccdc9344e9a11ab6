// Stand-in for the host desktop tool's step label: plain colours for its active and inactive looks.
package com.welvitro.ready.ui.style.gradient;

import java.awt.Color;
import java.awt.event.FocusListener;

import javax.swing.JLabel;

public class GradientLabel extends JLabel {
	private final Color topColor;
	private final Color selectedTopColor;
	private boolean active;

	public GradientLabel(String text, Color topColor, Color bottomColor, Color borderColor, Color hoverColor,
			Color selectedTopColor, Color selectedBottomColor) {
		super(text);
		this.topColor = topColor;
		this.selectedTopColor = selectedTopColor;
		setOpaque(true);
		deactivate();
	}

	public void activate() {
		active = true;
		setBackground(selectedTopColor);
	}

	public void deactivate() {
		active = false;
		setBackground(topColor);
	}

	public boolean getActive() {
		return active;
	}

	public void clearFocusListeners() {
		for (FocusListener listener : getFocusListeners()) {
			removeFocusListener(listener);
		}
	}
}
