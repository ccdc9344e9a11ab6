// Stand-in for the host desktop tool's text field, which can hide what is typed, show a hint and take a style.
package com.welvitro.soapui.ui.components.textfield;

import javax.swing.JPasswordField;

public class TextField extends JPasswordField {
	public TextField() {
		setEchoChar((char) 0);
	}

	public TextField withHint(String hint) {
		putClientProperty("hint", hint);
		return this;
	}

	public TextField withStyle(TextFieldStyle style) {
		setBorder(style.getBorder());
		return this;
	}

	public TextField withHidePassword(boolean hide) {
		setEchoChar(hide ? '\u2022' : (char) 0);
		return this;
	}
}
