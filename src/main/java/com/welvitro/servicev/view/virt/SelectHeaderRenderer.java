/*
 * Draws the header of the selection column as an "All" label with a checkbox, and turns clicks on
 * that checkbox into select-all or deselect-all over the rows currently shown. Because the
 * renderer only paints itself, the checkbox does not respond to clicks on its own. The mouse
 * listener tests where the click landed and flips the checkbox by hand, and setSelected lets the
 * view keep it in step; both repaint the header afterwards. release drops the view reference,
 * after which clicks are ignored.
 */
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.model.mock.MockOperation;
import com.welvitro.ready.history.view.SoapUIResultsStyles;
import com.welvitro.ready.ui.style.servicev.VirtSetupViewStyles;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTableHeader;

public class SelectHeaderRenderer extends JPanel implements Releasable, TableCellRenderer {
    private static final String ALL = "All";
    private JCheckBox selectAll;
    private JXTableHeader header;
    private VirtSetupView virtSetupView;

    public SelectHeaderRenderer(JXTableHeader header, VirtSetupView virtSetupView) {
        this.virtSetupView = virtSetupView;
        this.header = header;
        setLayout(new MigLayout("fill", "1[l]0", "0[c]0"));
        // checkbox label
        JLabel selectAllLabel = new JLabel(ALL);
        selectAllLabel.setFont(SoapUIResultsStyles.defaultTableFont());
        selectAllLabel.setForeground(VirtSetupStyles.virtSetupLabelForeground());
        add(selectAllLabel, "cell 0 0,growx");
        // toggle all checkbox
        selectAll = ButtonFactory.createCheckBox("");
        selectAll.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        add(selectAll, "cell 1 0, growx");
        // clicks on the header toggle the checkbox and the selection of all visible rows
        this.header.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // After release the view is null and clicks do nothing.
                if (SelectHeaderRenderer.this.virtSetupView == null) return;
                JTable table = SelectHeaderRenderer.this.virtSetupView.getTable();
                VirtTableModel tableModel = SelectHeaderRenderer.this.virtSetupView.getTableModel();
                Point p = e.getPoint();
                // The click point is shifted into the coordinates of the selection column's header
                // cell, found by its view index, so the checkbox bounds can be tested even after
                // columns are moved.
                Rectangle r = header.getHeaderRect(table.convertColumnIndexToView(0));
                p.translate(-r.x, -r.y);
                if (selectAll.getBounds().contains(p)) {
                    boolean selected = selectAll.isSelected();
                    selectAll.setSelected(!selected);
                    // Only rows in the view are looped, each mapped to its model row, so rows not
                    // shown in the view keep their selection.
                    for (int i = 0; i < table.getRowCount(); i++) {
                        MockOperation operation = tableModel.getOperationAt(table.convertRowIndexToModel(i));
                        tableModel.selectOperation(operation, selectAll.isSelected());
                        tableModel.invalidateOperationRow(operation, false);
                    }
                    header.repaint();
                    virtSetupView.showBulkActionsMenu();
                }
            }
        });
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object o, boolean b, boolean b1, int i, int i1) {
        setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
        setBackground(VirtSetupViewStyles.VIRT_TABLE_HEADER_BACKGROUND);
        return this;
    }

    public void setSelected(boolean isSelected) {
        selectAll.setSelected(isSelected);
        // The renderer is only painted, so the header must be repainted to show the new state.
        header.repaint();
    }

    @Override
    public void release() {
        virtSetupView = null;
    }
}
