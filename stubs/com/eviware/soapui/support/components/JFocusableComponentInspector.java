// Stand-in for the host desktop tool's inspector that focuses a component when it is shown.
package com.eviware.soapui.support.components;

import javax.swing.JComponent;

public class JFocusableComponentInspector<T extends JComponent> extends JComponentInspector<T> {
	public JFocusableComponentInspector(T component, JComponent focusTarget, String title, String description, boolean enabled) {
		super(component, title, description, enabled);
	}
}
