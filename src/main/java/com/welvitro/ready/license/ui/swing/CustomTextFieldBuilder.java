/*
 * Makes the text field builder take its text fields from the shared text field factory instead of
 * creating them directly.
 */
package com.welvitro.ready.license.ui.swing;

import com.welvitro.ready.ui.swing.JTextFieldBuilder;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import javax.swing.JTextField;

public class CustomTextFieldBuilder extends JTextFieldBuilder {
    @Override
    protected JTextField createComponent() {
        return TextFieldFactory.createTextField();
    }
}
