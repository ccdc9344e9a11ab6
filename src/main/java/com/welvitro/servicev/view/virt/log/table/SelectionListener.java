package com.welvitro.servicev.view.virt.log.table;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Tells the transaction log view which cell is selected, once the selection has settled; one listener
 * watches the rows and one the columns (the flag says which).
 */
public class SelectionListener implements ListSelectionListener {
    private final VirtTransactionLogTableView view;

    public SelectionListener(VirtTransactionLogTableView view, boolean rows) {
        this.view = view;
    }

    @Override
    public void valueChanged(ListSelectionEvent event) {
        // Only the final event of a change is passed on; while a drag or key move is still
        // adjusting, each step would otherwise report a cell.
        if (!event.getValueIsAdjusting()) {
            // Both row and column are read from the table whichever listener fires, so row and
            // column listeners report the same cell, with -1 for no selection.
            view.onCellSelection(view.getTable().getSelectedRow(), view.getTable().getSelectedColumn());
        }
    }
}
