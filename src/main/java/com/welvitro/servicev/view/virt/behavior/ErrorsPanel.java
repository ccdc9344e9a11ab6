/*
 * Swing form that edits the error-injection settings held in a VirtConstraintsImpl's virt error:
 * error code, start delay, whether errors run with no limit or for a set duration, and the error
 * body. Each widget writes to the virt error when it is used or loses focus. Property change
 * listeners on the constraints push startTime and duration changes back into the text fields and
 * enable or disable the duration panel. An error code above 200 activates the other controls. The
 * duration field also needs the No Limit option off.
 */
package com.welvitro.servicev.view.virt.behavior;

import com.eviware.soapui.ready.virt.constraints.VirtConstraintsImpl;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;
import org.apache.commons.httpclient.HttpStatus;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class ErrorsPanel extends JPanel {

    private static final String NO_LIMIT_LABEL_TITLE = "No Limit";
    private static final String LIMITED_LABEL_TITLE = "Limited";
    private static final String ERROR_CODE_LABEL = "Error Code";

    private static final String START_SENDING_ERRORS_AFTER_LABEL = "Start sending errors after";
    /**
     * Matched in applyPropertyListeners; the "errorCode" and "endless" names are compared as
     * literals in applyEnableDisableBindingsRecursively.
     */
    private static final String START_SENDING_ERRORS_PROP_NAME = "startTime";
    private static final String START_SENDING_ERRORS_ERROR_MESSAGE = "Please enter an integer number greater than or equal to 0.";
    private static final String START_SENDING_ERRORS_UNIT = "sec.";

    private static final String DURATION_LABEL = "Duration";
    private static final String DURATION_PROPERTY_NAME = "duration";
    private static final String DURATION_ERROR_MESSAGE_TEXT = "Please enter an integer number greater than or equal to 0.";
    private static final String DURATION_UNIT = "sec.";

    private static final String ERROR_BODY_LABEL_TEXT = "Error Body";
    private static final String COMBO_BOX = " combo box";
    private static final String TEXT_AREA = " text area";

    /**
     * Action map keys that bind Tab and Shift+Tab in the error body area to focus traversal.
     */
    private static final String CUSTOM_TAB = "customTab";
    private static final String CUSTOM_SHIFT_TAB = "customShiftTab";
    private static final String ERRORS_PANEL = "Errors";

    /**
     * Shared model: every control reads its starting value from constraints.getVirtError() and
     * writes changes back to it.
     */
    private VirtConstraintsImpl constraints;

    private JRadioButton radioButtonNoLimit;
    private JRadioButton radioButtonLimited;

    /**
     * These fields stay null until buildUI creates them, which is why enabling goes through the
     * null-tolerant updateIfPresented.
     */
    private JLabel startSendingErrorAfterTitle;
    private TextField startSendingErrorsAfter;
    private JLabel startSendingErrorAfterUnit;

    private JLabel durationTitle;
    private TextField duration;
    private JLabel durationUnit;

    private JTextArea errorBodyTextArea;
    private JLabel errorBodyTitle;

    public ErrorsPanel(VirtConstraintsImpl constraints) {
        this.constraints = constraints;
        buildUI();
    }

    /**
     * Order matters: all controls are created before the listeners are registered and before
     * onErrorCodeUpdate sets the first enabled states.
     */
    private void buildUI() {
        VirtBehaviorViewStyle.verticalStyle(this);

        JPanel errorCodePanel = new JPanel();
        VirtBehaviorViewStyle.elementStyle(errorCodePanel);

        ComboBox errorCodeCombo = createErrorCodeCombo();
        errorCodeCombo.getAccessibleContext().setAccessibleName(ERROR_CODE_LABEL + COMBO_BOX);
        UISupport.updateComboboxAccessibleState(errorCodeCombo, ERROR_CODE_LABEL);
        UISupport.setJcomboBoxRenderer(errorCodeCombo);
        UISupport.setComboBoxArrowButtonAccessibleName(errorCodeCombo, ERROR_CODE_LABEL);
        UISupport.setFocusOnCombobox(errorCodeCombo);

        // A GridLayout sub-panel makes the combo fill its cell instead of taking its preferred
        // width.
        JPanel errorCodeSubPanel = new JPanel(new GridLayout());
        errorCodeSubPanel.add(errorCodeCombo);

        errorCodePanel.add(LabelFactory.createBoldLabel(ERROR_CODE_LABEL));
        errorCodePanel.add(errorCodeSubPanel);

        JPanel radioGroupPanel = createRadioGroupDurationPanel();
        // The radio buttons must already exist here. setSelected fires no ActionEvent, so this
        // initial selection does not write endless back to the model.
        configureRadioGroupDurationPanel();

        JPanel durationPanel = createDurationTextFieldPanel();
        // Registers one listener per component in the duration panel subtree, so its title, field
        // and unit all follow errorCode and endless changes.
        applyEnableDisableBindingsRecursively(durationPanel);

        JPanel errorBodyPanel = new JPanel();
        VirtBehaviorViewStyle.elementStyle(errorBodyPanel);

        errorBodyTitle = LabelFactory.createDefaultLabel(ERROR_BODY_LABEL_TEXT);
        errorBodyTextArea = createErrorBodyTextArea();
        errorBodyTextArea.getAccessibleContext().setAccessibleName(ERROR_BODY_LABEL_TEXT + TEXT_AREA);
        setKeyStrokeEvent(errorBodyTextArea);
        CommonJScrollPane scrollErrorBodyTextArea = new CommonJScrollPane(errorBodyTextArea);
        errorBodyPanel.add(errorBodyTitle);
        errorBodyPanel.add(scrollErrorBodyTextArea);

        add(errorCodePanel);
        // The start-delay panel is built inline, after the duration panel, but is still added
        // above it.
        add(createStartSendingErrorsAfterPanel());
        add(radioGroupPanel);
        add(durationPanel);
        add(errorBodyPanel);
        // Overwrites the accessible name of each direct child panel with the same "Errors" name;
        // the nested controls keep the names given above.
        for (Component component : getComponents()) {
            if (component instanceof JComponent) {
                ((JComponent) component).getAccessibleContext().setAccessibleName(ERRORS_PANEL);
            }
        }
        applyPropertyListeners();
        // For example, a stored code of 200 leaves everything except the error-code combo
        // disabled.
        onErrorCodeUpdate();
    }

    /**
     * Without these bindings Tab would insert a tab character and keyboard users could not leave
     * the multi-line area.
     */
    private void setKeyStrokeEvent(JTextArea errorBodyTextArea) {
        errorBodyTextArea.getInputMap().put(KeyStroke.getKeyStroke("TAB"), CUSTOM_TAB);
        errorBodyTextArea.getInputMap().put(KeyStroke.getKeyStroke("shift TAB"), CUSTOM_SHIFT_TAB);
        errorBodyTextArea.getActionMap().put(CUSTOM_TAB, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                errorBodyTextArea.transferFocus();
            }
        });
        errorBodyTextArea.getActionMap().put(CUSTOM_SHIFT_TAB, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                errorBodyTextArea.transferFocusBackward();
            }
        });
    }

    /**
     * The model is seeded with the stored code. Picking an item stores its status code and
     * recomputes enabled states. The recompute also runs when the selection is not a
     * CompleteHttpStatus.
     */
    private ComboBox createErrorCodeCombo() {
        ComboBox combo = ComboBoxFactory.createComboBox(new HttpStatusCodeComboBoxModel(constraints.getVirtError().getErrorCode()));
        combo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if ((e.getSource() instanceof ComboBox)) {
                    Object selectedItem = ((ComboBox) e.getSource()).getSelectedItem();
                    if (selectedItem instanceof CompleteHttpStatus) {
                        int errorCode = ((CompleteHttpStatus) selectedItem).getStatusCode();
                        constraints.getVirtError().setErrorCode(errorCode);
                    }
                    onErrorCodeUpdate();
                }
            }
        });
        return combo;
    }

    /**
     * Builds the Duration label and two buttons that exclude each other. Each listener derives
     * endless from its own selection and then refreshes the duration field.
     */
    private JPanel createRadioGroupDurationPanel() {
        JPanel typePanel = new JPanel();
        VirtBehaviorViewStyle.radioGroupStyle(typePanel);

        durationTitle = LabelFactory.createDefaultLabel(DURATION_LABEL);

        ButtonGroup typeRadioButtonGroup = new ButtonGroup();
        radioButtonNoLimit = ButtonFactory.createRadioButton(NO_LIMIT_LABEL_TITLE);
        radioButtonNoLimit.getAccessibleContext().setAccessibleName(DURATION_LABEL + " : " + NO_LIMIT_LABEL_TITLE);
        radioButtonNoLimit.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        UISupport.setFocusOnBorderLessButton(radioButtonNoLimit);
        radioButtonNoLimit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Selecting No Limit stores endless as true.
                constraints.getVirtError().setEndless(radioButtonNoLimit.isSelected());
                updateDurationField();
            }
        });
        radioButtonLimited = ButtonFactory.createRadioButton(LIMITED_LABEL_TITLE);
        radioButtonLimited.getAccessibleContext().setAccessibleName(DURATION_LABEL + " : " + LIMITED_LABEL_TITLE);
        radioButtonLimited.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        UISupport.setFocusOnBorderLessButton(radioButtonLimited);
        radioButtonLimited.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Selecting Limited stores endless as false.
                constraints.getVirtError().setEndless(!radioButtonLimited.isSelected());
                updateDurationField();
            }
        });

        typeRadioButtonGroup.add(radioButtonNoLimit);
        typeRadioButtonGroup.add(radioButtonLimited);

        typePanel.add(durationTitle);
        typePanel.add(radioButtonNoLimit);
        typePanel.add(radioButtonLimited);

        return typePanel;
    }

    /**
     * Sharing one ButtonGroup guarantees exactly one button ends up selected.
     */
    private void configureRadioGroupDurationPanel() {
        if (constraints.getVirtError().getEndless()) {
            radioButtonNoLimit.setSelected(true);
        } else {
            radioButtonLimited.setSelected(true);
        }
    }

    /**
     * Here 404 is above SC_OK (200) and enables the controls, while 200 or below disables them.
     * The duration field and unit are left to updateDurationField because they also depend on
     * endless.
     */
    private void onErrorCodeUpdate() {
        boolean active = constraints.getVirtError().getErrorCode() > HttpStatus.SC_OK;
        updateIfPresented(radioButtonLimited, active);
        updateIfPresented(radioButtonNoLimit, active);
        updateIfPresented(startSendingErrorAfterTitle, active);
        updateIfPresented(startSendingErrorsAfter, active);
        updateIfPresented(startSendingErrorAfterUnit, active);
        updateIfPresented(durationTitle, active);
        updateIfPresented(errorBodyTitle, active);
        updateIfPresented(errorBodyTextArea, active);
        updateDurationField();
    }

    /**
     * The null check lets callers run before every field has been built.
     */
    private void updateIfPresented(JComponent component, boolean enabled) {
        if (component != null) {
            component.setEnabled(enabled);
        }
    }

    /**
     * Code 500 with endless false enables the field. Endless true, or code 200, disables it.
     */
    private void updateDurationField() {
        boolean enabled = constraints.getVirtError().getErrorCode() > HttpStatus.SC_OK && !constraints.getVirtError().getEndless();
        updateIfPresented(duration, enabled);
        updateIfPresented(durationUnit, enabled);
    }

    /**
     * The title label is empty because the Duration label sits in the radio group above. The
     * field's action and focus loss both run the same commit.
     */
    private JPanel createDurationTextFieldPanel() {
        final JLabel title = LabelFactory.createDefaultLabel("");
        duration = VirtBehaviorViewHelper.createTextField(String.valueOf(constraints.getVirtError().getDuration()),
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        onDurationTextFieldAction();
                    }
                });
        duration.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                onDurationTextFieldAction();
            }
        });
        durationUnit = LabelFactory.createDefaultLabel(DURATION_UNIT);
        return VirtBehaviorViewHelper.createTitledTextFieldPanel(title, duration, durationUnit);
    }

    /**
     * The field's action and focus loss both commit the start delay.
     */
    private JPanel createStartSendingErrorsAfterPanel() {
        startSendingErrorAfterTitle = LabelFactory.createDefaultLabel(START_SENDING_ERRORS_AFTER_LABEL);
        startSendingErrorsAfter = VirtBehaviorViewHelper.createTextField(String.valueOf(constraints.getVirtError().getStartTime()),
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        onStartSendingTextFieldAction();
                    }
                });
        startSendingErrorsAfter.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                onStartSendingTextFieldAction();
            }
        });
        startSendingErrorAfterUnit = LabelFactory.createDefaultLabel(START_SENDING_ERRORS_UNIT);
        return VirtBehaviorViewHelper.createTitledTextFieldPanel(startSendingErrorAfterTitle, startSendingErrorsAfter, startSendingErrorAfterUnit);
    }

    /**
     * Shows a placeholder when no content is stored. On focus the area's text is replaced with the
     * stored content, where null clears the text. So focusing and leaving without typing stores an
     * empty string, not the placeholder.
     */
    private JTextArea createErrorBodyTextArea() {
        final JTextArea responseBodyTextArea = new JTextArea();
        responseBodyTextArea.setBackground(GlobalStyles.TextField.ENABLED_COLOR);
        responseBodyTextArea.setRows(10);
        responseBodyTextArea.setColumns(15);

        responseBodyTextArea.setText(constraints.getVirtError().getResponseContent() != null ? constraints.getVirtError().getResponseContent() : "<Set Error Message>");
        responseBodyTextArea.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                if (e.getSource() instanceof JTextArea) {
                    ((JTextArea) e.getSource()).setText(constraints.getVirtError().getResponseContent());
                }
            }

            @Override
            public void focusLost(FocusEvent e) {
                if (e.getSource() instanceof JTextArea) {
                    final JTextArea source = ((JTextArea) e.getSource());
                    constraints.getVirtError().setResponseContent(source.getText());
                }
            }
        });
        responseBodyTextArea.setAutoscrolls(true);
        // Starts out enabled by the same rule onErrorCodeUpdate uses: a code above 200.
        responseBodyTextArea.setEnabled(constraints.getVirtError().getErrorCode() > 200);
        return responseBodyTextArea;
    }

    /**
     * validateLong is given the range 0 to Integer.MAX_VALUE, and that upper bound matches the int
     * parseInt returns. If the check passes, the text is stored as the start time. If it fails,
     * the stored value is written back into the field.
     */
    private void onStartSendingTextFieldAction() {
        boolean validate = VirtBehaviorViewHelper.validateLong(startSendingErrorsAfter, 0L, Integer.MAX_VALUE, START_SENDING_ERRORS_ERROR_MESSAGE);
        if (validate) {
            constraints.getVirtError().setStartTime(Integer.parseInt(startSendingErrorsAfter.getText()));
        } else {
            // return the old value
            startSendingErrorsAfter.setText(String.valueOf(constraints.getVirtError().getStartTime()));
        }
    }

    /**
     * Same commit rule as the start delay, applied to the duration. A failed check restores the
     * stored duration text.
     */
    private void onDurationTextFieldAction() {
        boolean validate = VirtBehaviorViewHelper.validateLong(duration, 0L, Integer.MAX_VALUE, DURATION_ERROR_MESSAGE_TEXT);
        if (validate) {
            constraints.getVirtError().setDuration(Integer.parseInt(duration.getText()));
        } else {
            // return the old value
            duration.setText(String.valueOf(constraints.getVirtError().getDuration()));
        }
    }

    /**
     * Walks the component tree depth-first and registers a separate listener on the constraints
     * for each JComponent, so a panel with three children adds four. Each listener applies the
     * updateDurationField rule to its own component.
     */
    private void applyEnableDisableBindingsRecursively(final JComponent component) {
        constraints.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Both branches compute the same condition. Property names other than these two
                // leave the component as it is.
                if (evt.getPropertyName().equals("errorCode")) {
                    boolean active = !constraints.getVirtError().getEndless() && constraints.getVirtError().getErrorCode() > HttpStatus.SC_OK;
                    component.setEnabled(active);
                } else if (evt.getPropertyName().equals("endless")) {
                    boolean active = constraints.getVirtError().getErrorCode() > HttpStatus.SC_OK && !constraints.getVirtError().getEndless();
                    component.setEnabled(active);
                }
            }
        });
        for (Component c : component.getComponents()) {
            if (c instanceof JComponent) {
                applyEnableDisableBindingsRecursively((JComponent) c);
            }
        }
    }

    /**
     * Mirrors startTime and duration changes on the constraints into the two text fields; other
     * property names are ignored here.
     */
    private void applyPropertyListeners() {
        constraints.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (evt.getPropertyName().equals(START_SENDING_ERRORS_PROP_NAME)) {
                    startSendingErrorsAfter.setText(String.valueOf(constraints.getVirtError().getStartTime()));
                } else if (evt.getPropertyName().equals(DURATION_PROPERTY_NAME)) {
                    duration.setText(String.valueOf(constraints.getVirtError().getDuration()));
                }
            }
        });
    }
}
