// Stand-in for the host desktop tool's button.
package com.welvitro.soapui.ui.components;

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
}
