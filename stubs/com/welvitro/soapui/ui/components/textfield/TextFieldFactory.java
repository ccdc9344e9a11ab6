// Stand-in for the host desktop tool's text fields.
package com.welvitro.soapui.ui.components.textfield;

import com.welvitro.soapui.ui.components.FileTextField;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class TextFieldFactory {
	public static FileTextField createFileTextField() {
		return new FileTextField();
	}

	public static TextField createTextField() {
		return new TextField();
	}

	public static JTextField createTextField(int columns) {
		return new JTextField(columns);
	}

	public static JTextField createPasswordTextField() {
		return new JPasswordField();
	}
}
