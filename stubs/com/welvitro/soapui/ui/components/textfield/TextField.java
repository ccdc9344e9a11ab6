// Stand-in for the host desktop tool's text field, which can hide what is typed.
package com.welvitro.soapui.ui.components.textfield;

import javax.swing.JPasswordField;

public class TextField extends JPasswordField {
	public TextField() {
		setEchoChar((char) 0);
	}

	public TextField withHidePassword(boolean hide) {
		setEchoChar(hide ? '\u2022' : (char) 0);
		return this;
	}
}
