// Stand-in for the host desktop tool's settings panel of the copy and move dialogs: one labelled row per
// setting.
package com.eviware.soapui.impl.actions.multi;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MultiCopyMoveBaseSettingsPanel {
	private final JPanel settingsPanel = new JPanel();

	public MultiCopyMoveBaseSettingsPanel() {
		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
	}

	public JPanel initSettingRow(String label, JComponent component) {
		JPanel row = new JPanel(new BorderLayout());
		row.add(new JLabel(label), BorderLayout.WEST);
		row.add(component, BorderLayout.CENTER);
		return row;
	}

	public void addNewSettingPanel(JPanel row) {
		settingsPanel.add(row);
	}

	public JPanel getSettingsPanel() {
		return settingsPanel;
	}
}
