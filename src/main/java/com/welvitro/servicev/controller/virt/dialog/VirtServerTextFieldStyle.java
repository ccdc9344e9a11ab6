package com.welvitro.servicev.controller.virt.dialog;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.textfield.TextFieldStyle;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The fields of the VirtServer dialog: a light one-pixel line with a small inner gap.
 */
public class VirtServerTextFieldStyle implements TextFieldStyle {
    @Override
    public Border getBorder() {
        // Outer one-pixel line, then 2 px above and below and 4 px left and right between the line
        // and the text.
        return BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(GlobalStyles.Common.LIGHT_BORDER_COLOR),
                BorderFactory.createEmptyBorder(2, 4, 2, 4));
    }
}
