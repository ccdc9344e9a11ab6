// Stand-in for the service virtualization host's dispatch inspector (not rebuilt): a panel naming the
// action's dispatch style and, for a conditional-match dispatcher, its default response, refreshed on
// request.
package com.welvitro.servicev.view.virt.inspectors;

import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatchRegistry;
import com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.ConditionalMatchMockOperationDispatcher;
import com.eviware.soapui.model.mock.MockOperation;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VirtDispatchInspector {
	private final MockOperation mockOperation;
	private final JLabel defaultResponseLabel = new JLabel();

	public VirtDispatchInspector(MockOperation mockOperation) {
		this.mockOperation = mockOperation;
	}

	public JComponent build() {
		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.add(new JLabel("Dispatch: " + MockOperationDispatchRegistry.toDisplayName(mockOperation.getDispatchStyle())));
		panel.add(defaultResponseLabel);
		refreshDefaultResponsesPanel();
		return panel;
	}

	public void refreshDefaultResponsesPanel() {
		if (mockOperation.getDispatcher() instanceof ConditionalMatchMockOperationDispatcher dispatcher) {
			defaultResponseLabel.setText("Default response: " + dispatcher.getDefaultResponse());
		}
	}
}
