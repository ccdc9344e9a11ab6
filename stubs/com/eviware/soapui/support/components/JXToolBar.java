// Stand-in for the host desktop tool's toolbar.
package com.eviware.soapui.support.components;

import java.awt.Component;

import javax.swing.JToolBar;

public class JXToolBar extends JToolBar {
	public Component addFixed(Component component) {
		return add(component);
	}

	public void addSpace(int width) {
		add(javax.swing.Box.createHorizontalStrut(width));
	}
}
