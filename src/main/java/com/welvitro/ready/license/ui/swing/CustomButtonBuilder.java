/*
 * Makes the button builder take its buttons from the shared button factory, choosing the factory
 * method by the style currently set on the builder.
 */
package com.welvitro.ready.license.ui.swing;

import com.welvitro.ready.ui.swing.JButtonBuilder;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import javax.swing.JButton;
import javax.swing.JComponent;

public class CustomButtonBuilder extends JButtonBuilder {
    @Override
    protected JButton createComponent() {
        JComponent component;
        // Only PREFERENCE and the two modal dialog styles use the factory; any other style falls
        // back to the parent builder's component.
        switch (buttonStyle) {
            case PREFERENCE:
                component = ButtonFactory.createPreferenceButton();
                break;
            case MODAL_DIALOG:
                component = ButtonFactory.createModalDialogButton(false);
                break;
            case MODAL_DIALOG_PRIMARY:
                component = ButtonFactory.createModalDialogButton(true);
                break;
            default:
                component = super.createComponent();
        }
        // Resetting after each creation keeps the next button built by a shared builder from
        // inheriting this style unless it is set again.
        resetButtonStyle();
        return (JButton) component;
    }
}
