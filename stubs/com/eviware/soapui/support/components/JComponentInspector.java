// Stand-in for the host desktop tool's inspector that shows one component under a title.
package com.eviware.soapui.support.components;

import javax.swing.JComponent;

/**
 * A plain holder of a component, title, description and enabled flag; release does nothing here.
 */
public class JComponentInspector<T extends JComponent> {
	private final T component;
	private String title;
	private final String description;
	private boolean enabled;

	public JComponentInspector(T component, String title, String description, boolean enabled) {
		this.component = component;
		this.title = title;
		this.description = description;
		this.enabled = enabled;
	}

	public T getComponent() {
		return component;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void release() {
	}
}
