// Stand-in for the service virtualization host's table model of the virt setup view (not rebuilt): one
// row per action of the virt's REST mock service with its selection flag, request panel, routing method,
// dispatch style and responses panel. The stand-in routes nothing to live.
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.model.mock.MockOperation;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.table.AbstractTableModel;

public class VirtTableModel extends AbstractTableModel {
	public static final int COLUMN_INCOMING = 1;
	public static final int COLUMN_ROUTING_METHOD = 2;
	public static final int COLUMN_DISPATCH_STRATEGY = 3;
	public static final int COLUMN_OUTGOING = 4;

	private final VirtSetupView virtSetupView;
	private final Set<MockOperation> selectedOperations = new LinkedHashSet<>();
	private final Map<MockOperation, JPanel> requestPanels = new HashMap<>();
	private final Map<MockOperation, JPanel> responsePanels = new HashMap<>();

	public VirtTableModel(VirtSetupView virtSetupView) {
		this.virtSetupView = virtSetupView;
	}

	private List<? extends MockOperation> operations() {
		return virtSetupView.getVirt().getMockService() instanceof RestMockService mockService ? mockService.getMockOperationList() : List.of();
	}

	@Override
	public int getRowCount() {
		return operations().size();
	}

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public Object getValueAt(int row, int column) {
		MockOperation operation = getOperationAt(row);
		return switch (column) {
			case 0 -> selectedOperations.contains(operation);
			case COLUMN_INCOMING -> requestPanels.computeIfAbsent(operation, o -> new SelectableElementPanel<>(o, virtSetupView));
			case COLUMN_ROUTING_METHOD -> RoutingMethod.NONE.ordinal();
			case COLUMN_DISPATCH_STRATEGY -> operation.getDispatchStyle();
			default -> responsePanels.computeIfAbsent(operation, o -> new JPanel());
		};
	}

	public MockOperation getOperationAt(int row) {
		return operations().get(row);
	}

	public void selectOperation(MockOperation operation, boolean selected) {
		if (selected) {
			selectedOperations.add(operation);
		} else {
			selectedOperations.remove(operation);
		}
	}

	/**
	 * The selected actions that the virt still has.
	 */
	public List<MockOperation> getSelectedOperations() {
		selectedOperations.retainAll(operations());
		return List.copyOf(selectedOperations);
	}

	public void invalidateOperationRow(MockOperation operation, boolean structureChanged) {
		int row = operations().indexOf(operation);
		if (row >= 0) {
			fireTableRowsUpdated(row, row);
		}
	}
}
