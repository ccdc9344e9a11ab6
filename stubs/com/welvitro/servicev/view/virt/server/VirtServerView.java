// Stand-in for the virtualization UI's view of a virt server's virts (a virt server can't be had): a plain panel
// naming it.
package com.welvitro.servicev.view.virt.server;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VirtServerView extends JPanel {
	public VirtServerView() {
		add(new JLabel("Virt server's virts"));
	}
}
