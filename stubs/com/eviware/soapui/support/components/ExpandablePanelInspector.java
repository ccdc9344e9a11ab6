// Stand-in for the host desktop tool's panel of inspectors, one above the other, all shown open.
package com.eviware.soapui.support.components;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ExpandablePanelInspector extends JPanel {
	private final List<JComponentInspector<?>> inspectors = new ArrayList<>();

	public ExpandablePanelInspector() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void addInspector(JComponentInspector<?> inspector) {
		inspectors.add(inspector);
		add(inspector.getComponent());
	}

	public void addLazyInspector(GroovyEditorInspector inspector) {
		add(inspector);
	}

	/**
	 * Every section is open in this stand-in, so choosing one changes nothing.
	 */
	public void setCurrentInspector(String title) {
	}

	public JComponent getComponent() {
		return this;
	}

	public void release() {
		inspectors.forEach(JComponentInspector::release);
	}
}
