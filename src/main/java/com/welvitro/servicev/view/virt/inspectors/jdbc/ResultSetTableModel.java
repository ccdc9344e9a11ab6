/*
 * Copies every row of a serializable result set into an in-memory list of arrays at construction,
 * then serves the table from that list and the saved metadata. Edits go through setValueAt,
 * addRow, cloneRow or removeRows, and each ends in changed. changed refreshes the table and, when
 * the model is editable and the response is a JdbcMockResponse, stores a fresh result set built
 * from the current rows.
 */
package com.welvitro.servicev.view.virt.inspectors.jdbc;

import com.welvitro.servicev.core.model.impl.jdbc.JdbcMockResponse;
import com.welvitro.servicev.core.model.impl.jdbc.JdbcMockResponseView;
import com.welvitro.servicev.jdbc.driver.SerializableResultSet;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.table.AbstractTableModel;

/**
 * The rows of a JDBC response's result set as a table. When editable, every change (a cell, an added,
 * cloned or removed row) is written back to the response as a new result set.
 */
public class ResultSetTableModel extends AbstractTableModel {
    private final ResultSetMetaData metaData;
    private final List<Object[]> rows = new ArrayList<>();
    private final JdbcMockResponseView response;
    private final boolean editable;

    public ResultSetTableModel(SerializableResultSet resultSet, JdbcMockResponseView response, boolean editable) {
        this.response = response;
        this.editable = editable;
        try {
            // Rewinds first so rows consumed by earlier reads are not skipped, and rewinds again
            // after the loop so the next reader of the same result set starts from the top.
            resultSet.beforeFirst();
            metaData = resultSet.getMetaData();
            while (resultSet.next()) {
                Object[] row = new Object[metaData.getColumnCount()];
                for (int column = 0; column < row.length; column++) {
                    // JDBC columns count from 1 while the array counts from 0.
                    row[column] = resultSet.getObject(column + 1);
                }
                rows.add(row);
            }
            resultSet.beforeFirst();
        } catch (SQLException e) {
            // A read failure fails construction instead of leaving a partial table.
            throw new IllegalStateException("The result set cannot be read", e);
        }
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        try {
            return metaData.getColumnCount();
        } catch (SQLException e) {
            // A metadata failure gives a table with no columns instead of throwing from Swing's
            // painting code.
            return 0;
        }
    }

    @Override
    public String getColumnName(int column) {
        try {
            return metaData.getColumnLabel(column + 1);
        } catch (SQLException e) {
            // Falls back to AbstractTableModel's spreadsheet-style letters A, B, C.
            return super.getColumnName(column);
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        return rows.get(row)[column];
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Either every cell is editable or none is, as set by the constructor flag.
        return editable;
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        rows.get(row)[column] = value;
        changed();
    }

    /**
     * Adds an empty row after the row given (-1 for the first row).
     */
    public void addRow(int afterRow) {
        // Example: afterRow 2 inserts at index 3 and afterRow -1 inserts at 0; every cell of the
        // new row is null.
        rows.add(afterRow + 1, new Object[getColumnCount()]);
        changed();
    }

    /**
     * Adds a copy of the row right after it.
     */
    public void cloneRow(int row) {
        // Array clone is shallow: the two rows take separate cell edits but share any mutable cell
        // objects.
        rows.add(row + 1, rows.get(row).clone());
        changed();
    }

    public void removeRows(int... rowsToRemove) {
        // Sorts a copy so the caller's array is untouched, then removes from the highest index
        // down. Removing in ascending order would shift later indices: removing 1 and then 3 from
        // five rows would drop the original rows 1 and 4.
        int[] sorted = rowsToRemove.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            rows.remove(sorted[i]);
        }
        changed();
    }

    /**
     * The rows as they are now.
     */
    public SerializableResultSet getResultSet() {
        try {
            return new SerializableResultSet(metaData, rows);
        } catch (SQLException e) {
            throw new IllegalStateException("The result set cannot be made", e);
        }
    }

    private void changed() {
        fireTableDataChanged();
        // For a view that is not a JdbcMockResponse, only the table is refreshed and nothing is
        // written back.
        if (editable && response instanceof JdbcMockResponse) {
            ((JdbcMockResponse) response).setResultSet(getResultSet());
        }
    }
}
