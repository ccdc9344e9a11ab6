// Stand-in for the host desktop tool's call-to-action panel.
package com.eviware.soapui.ui;

import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class BaseCallToActionPanel extends JPanel {
	public BaseCallToActionPanel(LayoutManager layout) {
		super(layout);
	}

	protected void addMessage(String message) {
		add(new JLabel("<html><div style='text-align:center'>" + message + "</div></html>"));
	}
}
