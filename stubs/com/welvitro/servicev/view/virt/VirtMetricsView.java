// Stand-in for the virtualization UI's view of a virt server's metrics (a virt server can't be had): a plain panel
// naming it.
package com.welvitro.servicev.view.virt;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VirtMetricsView extends JPanel {
	public VirtMetricsView() {
		add(new JLabel("Virt server's metrics"));
	}
}
