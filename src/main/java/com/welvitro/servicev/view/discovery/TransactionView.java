/*
 * Shows a discovery item's transactions in a three-column table, with a combo above it that picks
 * the virt type and starts on the caller's preset. The table reads a private model whose list
 * refresh replaces from the filter item's discovery item. On each selection change, the view rows
 * are mapped to model rows and the matching transactions are handed to the filter item, so the
 * filter item follows the highlighted rows.
 */
package com.welvitro.servicev.view.discovery;

import com.eviware.soapui.impl.rest.discovery.DiscoveredTransaction;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryTransactionView;
import com.welvitro.servicev.core.virt.VirtType;
import com.welvitro.servicev.model.discovery.DiscoveryFilterItem;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Lists the discovered transactions (method, address and status) with the kind of virtual service to
 * make of them; the rows chosen go to the filter item.
 */
public class TransactionView extends DiscoveryTransactionView {
    private final DiscoveryFilterItem filterItem;
    /**
     * Offers every VirtType constant; the constructor then selects the preset one.
     */
    private final JComboBox<VirtType> virtTypeCombo = new JComboBox<>(VirtType.values());
    private final TransactionsModel model = new TransactionsModel();
    private final JTable table = new JTable(model);

    public TransactionView(VirtType preselectedVirtType, DiscoveryFilterItem filterItem) {
        super();
        this.filterItem = filterItem;
        setLayout(new BorderLayout());
        virtTypeCombo.setSelectedItem(preselectedVirtType);
        // Rebuilds the whole selection list on every event, including those fired while a drag is
        // still adjusting; an empty selection passes an empty list.
        table.getSelectionModel().addListSelectionListener(e -> {
            List<DiscoveredTransaction> selected = new ArrayList<>();
            for (int row : table.getSelectedRows()) {
                // With no row sorter set, the index is unchanged; the conversion keeps the right
                // transaction picked if sorting is added.
                selected.add(model.transactions.get(table.convertRowIndexToModel(row)));
            }
            filterItem.setSelectedTransactions(selected);
        });
        add(virtTypeCombo, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // Fills the table once at build time; later changes to the discovery item appear only when
        // refresh runs again.
        refresh();
    }

    @Override
    public void refresh() {
        // Copies the item's list so the table sees no change until the next refresh;
        // fireTableDataChanged then redraws every row and clears the selection.
        model.transactions = new ArrayList<>(filterItem.getDiscoveryItem().getTransactions());
        model.fireTableDataChanged();
    }

    private static class TransactionsModel extends AbstractTableModel {
        private static final String[] COLUMNS = { "Method", "URL", "Status" };
        private List<DiscoveredTransaction> transactions = new ArrayList<>();

        @Override
        public int getRowCount() {
            return transactions.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            DiscoveredTransaction transaction = transactions.get(row);
            // Column 0 gives the method and 1 the URL; any other index, in practice 2, gives the
            // status.
            switch (column) {
                case 0:
                    return transaction.getMethod();
                case 1:
                    return transaction.getUrl();
                default:
                    return transaction.getStatus();
            }
        }
    }
}
