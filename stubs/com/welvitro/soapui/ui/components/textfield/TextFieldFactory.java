// Stand-in for the host desktop tool's text fields.
package com.welvitro.soapui.ui.components.textfield;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class TextFieldFactory {
	public static JTextField createTextField() {
		return new JTextField();
	}

	public static JTextField createTextField(int columns) {
		return new JTextField(columns);
	}

	public static JTextField createPasswordTextField() {
		return new JPasswordField();
	}
}
