/*
 * Renders the custom cells of the virtualization setup table. One panel per special column is
 * built once and reused for every row. Each render call resets that panel's checkbox, combo
 * selection, button visibility and background for the row, then returns it. Row state such as
 * active and highlighted comes from the view's table model, read after converting view indexes to
 * model indexes. Cells whose value is already a JPanel are returned as they are, and outgoing or
 * incoming panels may grow the row height to fit.
 */
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.Component;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

public class PanelCellRenderer extends DefaultTableCellRenderer {

    private JCheckBox selectedState;
    private JPanel selectedCellRenderer;
    private JComboBox routingMethods;
    private JButton configureRoutingMethod;
    private JPanel routingMethodRenderer;
    protected JComboBox dispatchTypes;
    private JButton configureDispatchStrategy;
    private JPanel dispatchStrategyRenderer;
    private VirtSetupView virtSetupView;

    public PanelCellRenderer(VirtSetupView virtSetupView) {
        this.virtSetupView = virtSetupView;

        selectedCellRenderer = new JPanel(new MigLayout("", "8[c, shrink]8", "12[t]8"));
        VirtSetupView.setCellBorder(selectedCellRenderer, 0);
        selectedState = ButtonFactory.createCheckBox("");
        selectedState.setOpaque(false);
        selectedCellRenderer.add(selectedState);

        routingMethodRenderer = new JPanel(new MigLayout("wrap", "8[grow, fill]8", "9[]8[]0"));
        VirtSetupView.setCellBorder(routingMethodRenderer, VirtTableModel.COLUMN_ROUTING_METHOD);
        routingMethods = ComboBoxFactory.createServiceVSetupViewCombobox(new DefaultComboBoxModel<>(RoutingMethod.getAsStringArray()));
        routingMethodRenderer.add(routingMethods);
        configureRoutingMethod = virtSetupView.buildConfigureRoutingMethodButton();
        routingMethodRenderer.add(configureRoutingMethod);

        // The dispatch combo lists display names only for the dispatch keys the virt supports, and
        // that list is fixed when the renderer is built.
        dispatchTypes = ComboBoxFactory.createServiceVSetupViewCombobox(new DefaultComboBoxModel<>());
        for (String dispatchKey : virtSetupView.getDispatchTypes()) {
            if (virtSetupView.getVirt().supportsDispatchType(dispatchKey)) {
                dispatchTypes.addItem(MockOperationDispatchRegistry.toDisplayName(dispatchKey));
            }
        }
        dispatchStrategyRenderer = new JPanel(new MigLayout("wrap", "8[grow, fill]8", "9[]8[]0"));
        VirtSetupView.setCellBorder(dispatchStrategyRenderer, VirtTableModel.COLUMN_DISPATCH_STRATEGY);
        dispatchStrategyRenderer.add(dispatchTypes);
        configureDispatchStrategy = virtSetupView.buildConfigureDispatchStrategyButton();
        dispatchStrategyRenderer.add(configureDispatchStrategy);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Converting both indexes keeps the column checks and model lookups right when columns are
        // reordered or rows are sorted.
        int modelColumn = table.convertColumnIndexToModel(column);
        int modelRow = table.convertRowIndexToModel(row);
        final VirtTableModel model = virtSetupView.getTableModel();
        // Column 0 of the model holds the active flag, which sets the background of every cell in
        // this row.
        Boolean isActive = (Boolean) model.getValueAt(modelRow, 0);
        Boolean isHighlighted = virtSetupView.isHighlightedOperation(model.getOperationAt(modelRow));

        if (modelColumn == 0) {
            selectedState.setSelected((boolean) value);
            VirtSetupView.setCellBackground(selectedCellRenderer, isActive, isHighlighted);
            return selectedCellRenderer;
        } else if (modelColumn == VirtTableModel.COLUMN_ROUTING_METHOD) {
            // A non-numeric value falls back to NONE. A number is used as an ordinal, so the value
            // 2 selects RoutingMethod.values()[2].
            RoutingMethod routingMethod = RoutingMethod.NONE;
            if (value instanceof Number) {
                routingMethod = RoutingMethod.values()[((Number) value).intValue()];
            }
            routingMethods.setSelectedIndex(routingMethod.ordinal());
            // The configure button is shown only for conditional routing.
            configureRoutingMethod.setVisible(routingMethod == RoutingMethod.CONDITIONAL);
            virtSetupView.adjustComponentSize(routingMethods, table.getCellRect(row, column, false));
            VirtSetupView.setCellBackground(routingMethodRenderer, isActive, isHighlighted);
            return routingMethodRenderer;
        } else if (modelColumn == VirtTableModel.COLUMN_DISPATCH_STRATEGY) {
            // The stored value is a dispatch key and is shown by its display name, the same form
            // in which the combo items were added.
            dispatchTypes.setSelectedItem(MockOperationDispatchRegistry.toDisplayName((String) value));
            // Whether the strategy is enabled drives both the combo and its button.
            boolean strategyEnabled = !virtSetupView.isDispatchStrategyDisabled(model.getOperationAt(modelRow));
            dispatchTypes.setEnabled(strategyEnabled);
            configureDispatchStrategy.setEnabled(strategyEnabled);
            // The configure button is hidden for sequence and random strategies.
            configureDispatchStrategy.setVisible(!virtSetupView.isSequenceOrRandomDispatchStrategy((String) value));
            virtSetupView.adjustComponentSize(dispatchTypes, table.getCellRect(row, column, false));
            VirtSetupView.setCellBackground(dispatchStrategyRenderer, isActive, isHighlighted);
            return dispatchStrategyRenderer;
        } else if (value instanceof JPanel) {
            final int tableRow = row;
            VirtSetupView.setCellBorder((JPanel) value, modelColumn);
            if (modelColumn == VirtTableModel.COLUMN_OUTGOING || modelColumn == VirtTableModel.COLUMN_INCOMING) {
                JPanel component = (JPanel) value;
                TableColumn tableColumn = table.getColumnModel().getColumn(column);
                // The panel takes the column width and keeps its current height.
                component.setSize(tableColumn.getWidth(), component.getHeight());
                // Setting the width to the column width before revalidating lets the preferred
                // height reflect how the content lays out at that width.
                component.revalidate();
                // The row only grows. With a preferred height of 60 and a current row height of
                // 50, the row becomes 60 plus TABLE_ROW_MARGIN; a row that is already taller is
                // left alone.
                final int calculatedHeight = component.getPreferredSize().height + VirtSetupView.TABLE_ROW_MARGIN;
                if (table.getRowHeight(tableRow) < calculatedHeight) {
                    // Row height is changed directly on the event dispatch thread and deferred
                    // with invokeLater from any other thread, so the table is only changed on that
                    // thread.
                    if (SwingUtilities.isEventDispatchThread()) {
                        table.setRowHeight(tableRow, calculatedHeight);
                    } else {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                table.setRowHeight(tableRow, calculatedHeight);
                            }
                        });
                    }
                }
            }
            VirtSetupView.setCellBackground((JPanel) value, isActive, isHighlighted);
            return (JPanel) value;
        }
        // Plain values fall back to the default label rendering.
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
