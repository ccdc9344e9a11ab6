// Stand-in for the host desktop tool's notification area.
package com.welvitro.ready.panels;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class NotificationPanel extends JPanel {
	private final JLabel label = new JLabel();

	public NotificationPanel() {
		add(label);
		setVisible(false);
	}

	public void showWarningMessage(String message) {
		label.setText(message);
		setBackground(new Color(0xFFF8E1));
		setVisible(true);
	}

	public String getMessage() {
		return label.getText();
	}
}
