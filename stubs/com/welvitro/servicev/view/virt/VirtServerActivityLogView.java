// Stand-in for the virtualization UI's view of a virt server's activity log (a virt server can't be had): a plain panel
// naming it.
package com.welvitro.servicev.view.virt;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VirtServerActivityLogView extends JPanel {
	public VirtServerActivityLogView() {
		add(new JLabel("Virt server's activity log"));
	}
}
