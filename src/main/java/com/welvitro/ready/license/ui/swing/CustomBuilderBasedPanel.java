/*
 * Supplies a deprecated abstract panel base that exposes four shared static builders, whose
 * components come from the shared button and text field factories, plus a helper that makes a
 * factory text field, fills it with a value and attaches a document listener.
 */
package com.welvitro.ready.license.ui.swing;

import com.welvitro.ready.ui.swing.BuilderBasedPanel;
import com.welvitro.ready.ui.swing.JButtonBuilder;
import com.welvitro.ready.ui.swing.JCheckBoxBuilder;
import com.welvitro.ready.ui.swing.JRadioButtonBuilder;
import com.welvitro.ready.ui.swing.JTextFieldBuilder;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * {@link BuilderBasedPanel} with builders that create components through the shared
 * button and text field factories.
 */

@Deprecated(forRemoval = true)
public abstract class CustomBuilderBasedPanel extends BuilderBasedPanel {
    /**
     * These builders are static, so every subclass instance shares the same builder objects and
     * any style they hold between calls.
     */
    @SuppressWarnings("ConstantConditions")
    protected static final JCheckBoxBuilder customCheckBoxBuilder = new CustomCheckBoxBuilder();
    @SuppressWarnings("ConstantConditions")
    protected static final JTextFieldBuilder customTextFieldBuilder = new CustomTextFieldBuilder();
    @SuppressWarnings("ConstantConditions")
    protected static final JButtonBuilder customButtonBuilder = new CustomButtonBuilder();
    @SuppressWarnings("ConstantConditions")
    protected static final JRadioButtonBuilder customRadioButtonBuilder = new CustomRadioButtonBuilder();





    /**
     * The text is set before the listener is attached, so filling in the initial value does not
     * notify the listener; true selects the factory's password field.
     */
    protected JTextField createTextField(String stringValue, DocumentListener listener, boolean isPasswordField ) {
        JTextField jTextField = isPasswordField ? TextFieldFactory.createPasswordTextField() : TextFieldFactory.createTextField();
        jTextField.setText(stringValue);
        jTextField.getDocument().addDocumentListener(listener);
        return jTextField;
    }

    /**
     * Shortcut for a plain, non-password text field.
     */
    protected JTextField createTextField(String stringValue, DocumentListener listener ) {
        return createTextField(stringValue, listener, false);
    }

}
