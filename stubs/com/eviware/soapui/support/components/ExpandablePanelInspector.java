// Stand-in for the host desktop tool's panel of inspectors, one above the other.
package com.eviware.soapui.support.components;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class ExpandablePanelInspector extends JPanel {
	public ExpandablePanelInspector() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void addInspector(JComponentInspector<?> inspector) {
		add(inspector.getComponent());
	}
}
