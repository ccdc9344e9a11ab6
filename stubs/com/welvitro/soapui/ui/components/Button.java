// Stand-in for the host desktop tool's button.
package com.welvitro.soapui.ui.components;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Action;
import javax.swing.JButton;

public class Button extends JButton {
	public Button() {
	}

	public Button(Action action) {
		super(action);
	}

	public Button(ButtonBuilder builder) {
		super(builder.getText());
	}

	public Button withText(String text) {
		setText(text);
		return this;
	}

	public Button withAction(Action action) {
		setAction(action);
		return this;
	}

	public Button withTextColor(Color color) {
		setForeground(color);
		return this;
	}

	public Button withEnabled(boolean enabled) {
		setEnabled(enabled);
		return this;
	}

	public Button withSize(Dimension size) {
		setPreferredSize(size);
		return this;
	}

	public Button withSSize() {
		return this;
	}

	public Button withXSSize() {
		return this;
	}
}
