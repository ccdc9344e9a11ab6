/*
 * Hands out the shared panel colours and border, each read from GlobalStyles.Common at call time.
 */
package com.welvitro.servicev.style;

import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Base of the service virtualization views' styles: the colours and border their panels share.
 */
public class SvpStyles {
    public static Color defaultPanelBackgroundColor() {
        return GlobalStyles.Common.BACKGROUND_COLOR;
    }

    public static Color defaultSelectedColor() {
        return GlobalStyles.Common.BACKGROUND_SELECTED_COLOR;
    }

    public static Color defaultUnselectedTopColor() {
        return GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR;
    }

    public static Border defaultPanelBorder() {
        // Builds a line border of thickness one in the light border colour.
        return BorderFactory.createLineBorder(GlobalStyles.Common.LIGHT_BORDER_COLOR);
    }
}
