/*
 * Shows one model item as a row panel with an optional leading component, a name label and a row
 * of icon buttons that run actions on the item. The label follows renames through a listener on
 * the item's name property. Each addAction or setAdditionalComponent call rebuilds the whole
 * panel, with a layout sized to its current parts. Selection swaps the background, the text colour
 * and each button's icon, and is refused while the panel is disabled.
 */
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.action.SoapUIAction;
import com.welvitro.ready.ui.style.servicev.VirtSetupViewStyles;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class SelectableElementPanel<T extends ModelItem> extends JPanel {

    private T mockItem;

    private final JLabel label = new JLabel();
    private Component additionalComponent = null;

    private Color disabledForeground = (Color)UIManager.get("Label.disabledForeground");

    /**
     * Insertion order sets the order of the buttons in the layout; each button keeps its normal
     * and selected icons.
     */
    private final Map<JButton, ActionImages> actions = new LinkedHashMap<>();

    private final PropertyChangeListener namePropertyChangeListener;

    private boolean selected = false;
    private VirtSetupView virtSetupView;


    private void updateLabel() {
        setToolTipText(mockItem.getName());
        if (mockItem instanceof MockOperation) {
            // Mock operations take their label text from the setup view; other items show their
            // name cut to 50 characters.
            label.setText(virtSetupView.mockOperationLabel((MockOperation) mockItem));
        } else {
            label.setText(StringUtils.truncate(mockItem.getName(), 50));
        }
    }

    private MigLayout buildLayout() {
        // Builds the column constraints from the current parts. With a leading component and three
        // actions the result is "4[]4[grow, fill]4:push[]2[]2[]4": the label fills the middle and
        // the buttons are pushed right with 2-pixel gaps.
        StringBuilder stringBuilder = new StringBuilder();
        if (additionalComponent != null) {
            stringBuilder.append("4[]");
        }
        stringBuilder.append("4[grow, fill]");
        if (!actions.isEmpty()) {
            stringBuilder.append("4:push[]");

            if (actions.size() > 1) {
                for (int i = 1; i < actions.size(); i++) {
                    stringBuilder.append("2[]");
                }
            }
        }
        stringBuilder.append("4");

        return new MigLayout("", stringBuilder.toString(), "0[grow]0");
    }

    private void build() {
        setLayout(buildLayout());

        if (additionalComponent != null) {
            add(additionalComponent);
        }

        add(label);

        for (JButton button : actions.keySet()) {
            add(button, "w 24!, h 24!");
        }
    }

    public SelectableElementPanel(T mockItem, VirtSetupView virtSetupView) {
        this.mockItem = mockItem;
        this.virtSetupView = virtSetupView;

        this.namePropertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateLabel();
            }
        };
        mockItem.addPropertyChangeListener(ModelItem.NAME_PROPERTY, namePropertyChangeListener);

        label.setOpaque(false);
        setOpaque(false);

        build();
        updateLabel();
    }

    private void rebuild() {
        // All children are removed first because build adds them again in layout order.
        removeAll();
        build();
    }

    private JButton buildButton(final SoapUIAction action, ImageIcon icon) {
        JButton button = new JButton();
        button.setBorderPainted(false);
        button.setOpaque(false);
        button.setIcon(icon);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The action runs on this panel's item with a null parameter.
                action.perform(mockItem, null);
            }
        });
        return button;
    }

    public void addAction(SoapUIAction action, ImageIcon imageIcon, ImageIcon selectedImageIcon) {
        actions.put(buildButton(action, imageIcon), new ActionImages(imageIcon, selectedImageIcon));
        rebuild();
    }

    public void setAdditionalComponent(Component additionalComponent) {
        this.additionalComponent = additionalComponent;
        rebuild();
    }

    public void setSelected(boolean selected) {
        // A disabled panel ignores selection changes.
        if (!isEnabled()) {
            return;
        }

        this.selected = selected;

        setOpaque(selected);
        setBackground(selected ? VirtSetupViewStyles.VIRT_SELECTED_RESPONSE_BACKGROUND : VirtSetupViewStyles.VIRT_RESPONSE_BACKGROUND);
        Color foreground = selected ? VirtSetupViewStyles.VIRT_SELECTED_RESPONSE_TEXT_COLOR : VirtSetupViewStyles.VIRT_RESPONSE_TEXT_COLOR;
        label.setForeground(foreground);

        for (JButton button : actions.keySet()) {
            ActionImages actionImages = actions.get(button);
            button.setIcon(selected ? actionImages.selectedIcon : actionImages.defaultIcon);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            // Deselecting must come before super.setEnabled, while isEnabled is still true, or
            // setSelected would return early. The disabled colour is then set over the deselected
            // one.
            setSelected(false);
            label.setForeground(disabledForeground);
        } else {
            // Enabling the panel again restores the normal text colour but not an earlier
            // selection.
            label.setForeground(VirtSetupViewStyles.VIRT_RESPONSE_TEXT_COLOR);
        }

        super.setEnabled(enabled);
    }
}
