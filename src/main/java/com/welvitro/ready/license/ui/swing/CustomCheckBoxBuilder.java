/*
 * Makes the check box builder take its check boxes from the shared button factory, created with
 * empty text.
 */
package com.welvitro.ready.license.ui.swing;

import com.welvitro.ready.ui.swing.JCheckBoxBuilder;
import com.welvitro.soapui.ui.components.ButtonFactory;

import javax.swing.JCheckBox;

public class CustomCheckBoxBuilder extends JCheckBoxBuilder {
    @Override
    protected JCheckBox createComponent() {
        return ButtonFactory.createCheckBox("");
    }
}
