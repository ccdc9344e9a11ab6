// Stand-in for the virtualization UI's view factory (not rebuilt): plain panels naming what they show.
package com.welvitro.servicev.view;

import com.welvitro.servicev.core.model.VirtItem;
import com.welvitro.servicev.core.virt.jdbc.LocalJdbcVirtItem;
import com.welvitro.servicev.core.virt.tcp.LocalTcpVirtItem;
import com.welvitro.servicev.model.VirtController;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SvpViewFactory {
	private static JPanel panel(String text) {
		JPanel panel = new JPanel();
		panel.add(new JLabel(text));
		return panel;
	}

	public JComponent createJdbcVirtSetupView(LocalJdbcVirtItem virtItem, VirtController controller) {
		return panel("JDBC virt " + virtItem.getName());
	}

	public JComponent createTcpVirtSetupView(LocalTcpVirtItem virtItem, VirtController controller) {
		return panel("TCP virt " + virtItem.getName());
	}

	public JComponent createCustomMiniVirtSouthPanel(VirtItem virtItem, String kind) {
		return panel(kind);
	}

	public JComponent createVirtPortPanel(VirtItem virtItem) {
		return panel(virtItem.getUrl());
	}
}
