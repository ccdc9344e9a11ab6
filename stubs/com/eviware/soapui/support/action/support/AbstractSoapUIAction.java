// Stand-in for the host desktop tool's action base class.
package com.eviware.soapui.support.action.support;

import javax.swing.JComponent;

/**
 * Holds an action's name and description; subclasses implement perform.
 */
public abstract class AbstractSoapUIAction<T> {
	protected JComponent parentComponent;
	private final String name;
	private final String description;

	protected AbstractSoapUIAction(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public JComponent getParentComponent() {
		return parentComponent;
	}

	public abstract void perform(T target, Object param);
}
