/*
 * Shared builders for the behavior editors: a text field factory, range checks that report bad
 * input in an error dialog, and a panel that stacks a caption over a text field and its units
 * label. That panel also gives the text field an accessible name built from the caption and the
 * spelled-out unit.
 */
package com.welvitro.servicev.view.virt.behavior;

import com.eviware.soapui.support.UISupport;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class VirtBehaviorViewHelper {
    private static final String TEXT_FIELD_IN = " text field in ";

    /**
     * Fields are made 15 columns wide, with the given text and listener already set.
     */
    public static TextField createTextField(String text, ActionListener actionListener) {
        TextField textField = TextFieldFactory.createTextField();
        textField.setColumns(15);
        textField.setText(text);
        textField.addActionListener(actionListener);
        return textField;
    }

    /**
     * Returns true only when the source is a TextField holding an integer within [min, max], both
     * ends inclusive. Nothing is assigned; callers store the value themselves.
     * Empty, non-numeric or out-of-range text shows errorMessage; a non-TextField source returns
     * false with no message.
     */
    public static boolean validateLong(Object objectSource, long min, long max, String errorMessage) {
        if (objectSource instanceof TextField) {
            String textValue = ((TextField) objectSource).getText();
            try {
                // Long.parseLong does not trim, so " 5" fails the same way "abc" does, while a
                // leading sign is accepted. With min 0 and max 100, "100" passes, but "101" or
                // "-1" show errorMessage.
                long value = Long.parseLong(textValue);
                if (value >= min && value <= max) {
                    return true;
                } else {
                    UISupport.showErrorMessage(errorMessage);
                    return false;
                }
            } catch (NumberFormatException e) {
                UISupport.showErrorMessage(errorMessage);
                return false;
            }
        }
        return false;
    }

    /**
     * Same rules as validateLong, parsed as int, so text beyond the int range fails as a
     * format error, for example "3000000000".
     */
    public static boolean validateInteger(Object objectSource, int min, int max, String errorMessage) {
        if (objectSource instanceof TextField) {
            String textValue = ((TextField) objectSource).getText();
            try {
                // Same flow as validateLong; only the parse width and the bound types differ.
                int value = Integer.parseInt(textValue);
                if (value >= min && value <= max) {
                    return true;
                } else {
                    UISupport.showErrorMessage(errorMessage);
                    return false;
                }
            } catch (NumberFormatException e) {
                UISupport.showErrorMessage(errorMessage);
                return false;
            }
        }
        return false;
    }

    /**
     * The caption sits above a row holding the text field and the units label. The outer panel's
     * single-column layout stacks the two with an 8 pixel gap.
     */
    public static JPanel createTitledTextFieldPanel(JLabel labelName, TextField textField, JLabel units) {
        JPanel titledTextFieldPanel = new JPanel();
        VirtBehaviorViewStyle.elementStyle(titledTextFieldPanel);

        JPanel elementPanel = new JPanel();
        VirtBehaviorViewStyle.subElementStyle(elementPanel);

        // For caption "Delay" and units "ms", the accessible name becomes "Delay text field in
        // milliseconds".
        String unitLabelText = getUnitLabelText(units.getText());
        textField.getAccessibleContext().setAccessibleName(
                labelName.getText() + TEXT_FIELD_IN + unitLabelText
        );

        elementPanel.add(textField);
        elementPanel.add(units);

        titledTextFieldPanel.add(labelName);
        titledTextFieldPanel.add(elementPanel);

        return titledTextFieldPanel;
    }

    @NotNull
    private static String getUnitLabelText(String units) {
        switch (units) {
            case "ms":
                return "milliseconds";
            case "num.":
                return "number";
            case "%":
                return "percentage";
            default:
                return units;
        }
    }

}
