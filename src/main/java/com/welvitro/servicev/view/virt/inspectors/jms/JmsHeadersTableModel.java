/*
 * Shows a caller's list of name and value items as two columns; the row count follows the list's
 * current size, and only the first header can be renamed.
 */
package com.welvitro.servicev.view.virt.inspectors.jms;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only two-column table of JMS headers or properties: name and value.
 */
public class JmsHeadersTableModel extends AbstractTableModel {
    private final List<PropertyTableItem> items;
    private String firstColumnName = "Name";

    public JmsHeadersTableModel(List<PropertyTableItem> items) {
        this.items = items;
    }

    public void setFirstColumnName(String firstColumnName) {
        this.firstColumnName = firstColumnName;
        // A structure change makes the JTable rebuild its columns and so pick up the new header; a
        // data change alone would keep the old text.
        fireTableStructureChanged();
    }

    @Override
    public int getRowCount() {
        return items.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? firstColumnName : "Value";
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        PropertyTableItem item = items.get(rowIndex);
        // Column 0 gives the name and any other index gives the value.
        return columnIndex == 0 ? item.getName() : item.getValue();
    }
}
