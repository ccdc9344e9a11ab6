// Stand-in for the service virtualization host's virt setup view (not rebuilt): the virt's action table
// drawn by the shared cell renderer under the select-all header, and the bulk actions menu with the move
// or copy button. A click on a selection cell toggles the row; a click on a dispatch cell with settings
// opens the dispatch style dialog. The stand-in highlights no action.
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.model.mock.MockOperation;
import com.welvitro.ready.ui.style.servicev.VirtSetupViewStyles;
import com.welvitro.servicev.core.virt.AbstractVirtItem;
import com.welvitro.servicev.view.virt.inspectors.VirtDispatchInspector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;

public class VirtSetupView extends JPanel {
	public static final int TABLE_ROW_MARGIN = 8;

	private final AbstractVirtItem virt;
	private final VirtTableModel tableModel;
	private final JXTable table;
	private final JPanel bulkActionsMenu = new JPanel();

	public VirtSetupView(AbstractVirtItem virt) {
		super(new BorderLayout());
		this.virt = virt;
		tableModel = new VirtTableModel(this);
		table = new JXTable(tableModel);
		table.setDefaultRenderer(Object.class, new PanelCellRenderer(this));
		table.getColumnModel().getColumn(0).setHeaderRenderer(new SelectHeaderRenderer((JXTableHeader) table.getTableHeader(), this));
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.rowAtPoint(e.getPoint());
				if (row < 0) {
					return;
				}
				int column = table.convertColumnIndexToModel(table.columnAtPoint(e.getPoint()));
				MockOperation operation = tableModel.getOperationAt(table.convertRowIndexToModel(row));
				if (column == 0) {
					tableModel.selectOperation(operation, !tableModel.getSelectedOperations().contains(operation));
					tableModel.invalidateOperationRow(operation, false);
					showBulkActionsMenu();
				} else if (column == VirtTableModel.COLUMN_DISPATCH_STRATEGY && !isSequenceOrRandomDispatchStrategy(operation.getDispatchStyle())) {
					new DispatchStyleOkButtonDialog(new VirtDispatchInspector(operation), operation).setVisible(true);
				}
			}
		});
		bulkActionsMenu.add(new VirtConfigView(virt, tableModel).getMoveOrCopyActionsButton(this));
		bulkActionsMenu.setVisible(false);
		add(bulkActionsMenu, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public AbstractVirtItem getVirt() {
		return virt;
	}

	public JXTable getTable() {
		return table;
	}

	public VirtTableModel getTableModel() {
		return tableModel;
	}

	public List<String> getDispatchTypes() {
		return MockOperationDispatchRegistry.getDispatchTypes();
	}

	public JButton buildConfigureRoutingMethodButton() {
		return new JButton("Configure");
	}

	public JButton buildConfigureDispatchStrategyButton() {
		return new JButton("Configure");
	}

	public boolean isHighlightedOperation(MockOperation operation) {
		return false;
	}

	public boolean isDispatchStrategyDisabled(MockOperation operation) {
		return false;
	}

	public boolean isSequenceOrRandomDispatchStrategy(String dispatchKey) {
		return "SEQUENCE".equals(dispatchKey) || "RANDOM".equals(dispatchKey);
	}

	public void adjustComponentSize(JComboBox<?> comboBox, Rectangle cellRect) {
		comboBox.setPreferredSize(new Dimension(cellRect.width - 16, comboBox.getPreferredSize().height));
	}

	public String mockOperationLabel(MockOperation operation) {
		return operation.getName();
	}

	public void showBulkActionsMenu() {
		bulkActionsMenu.setVisible(!tableModel.getSelectedOperations().isEmpty());
	}

	public void hideBulkActionsMenu() {
		bulkActionsMenu.setVisible(false);
	}

	public static void setCellBorder(JPanel cell, int column) {
		cell.setBorder(BorderFactory.createMatteBorder(0, column == 0 ? 0 : 1, 1, 0, new Color(0xE0E0E0)));
	}

	public static void setCellBackground(JPanel cell, Boolean active, Boolean highlighted) {
		cell.setBackground(highlighted ? new Color(0xFFF4CC) : active ? new Color(0xEAF2FD) : VirtSetupViewStyles.VIRT_RESPONSE_BACKGROUND);
	}
}
