/*
 * Makes the radio button builder take its radio buttons from the shared button factory, created
 * with empty text.
 */
package com.welvitro.ready.license.ui.swing;

import com.welvitro.ready.ui.swing.JRadioButtonBuilder;
import com.welvitro.soapui.ui.components.ButtonFactory;

import javax.swing.JRadioButton;

public class CustomRadioButtonBuilder extends JRadioButtonBuilder {
    @Override
    protected JRadioButton createComponent() {
        return ButtonFactory.createRadioButton("");
    }
}
