// Stand-in for the host desktop tool's panel of inspectors: the inspectors stacked.
package com.eviware.soapui.support.components;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class RequestJInspectorPanelPro extends JPanel {
	public RequestJInspectorPanelPro(Component content, boolean horizontal) {
		setLayout(new BoxLayout(this, horizontal ? BoxLayout.X_AXIS : BoxLayout.Y_AXIS));
		if (content != null) {
			add(content);
		}
	}

	public void addInspector(Component inspector) {
		add(inspector);
	}
}
