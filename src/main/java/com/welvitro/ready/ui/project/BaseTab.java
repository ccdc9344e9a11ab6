package com.welvitro.ready.ui.project;

import com.eviware.soapui.impl.wsdl.WsdlProject;

import java.awt.Component;
import java.awt.Window;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A tab of a TabbedDialog that works on a project: the one it was opened for, or one it creates.
 * Its component is built on first use.
 */
public abstract class BaseTab implements TabbedDialogModel.Tab {
	private final int index;
	private WsdlProject project;
	private JPanel component;

	protected BaseTab(WsdlProject project, Class modelClass, int index) {
		this.project = project;
		this.index = index;
	}

	protected abstract JPanel buildComponent();

	@Override
	public Component getComponent() {
		// Built on the first call and cached; later calls return the same panel.
		if (component == null) {
			component = buildComponent();
		}
		return component;
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void onHide() {
	}

	protected WsdlProject getProject() {
		return project;
	}

	protected void setProject(WsdlProject project) {
		this.project = project;
	}

	/**
	 * Closes the dialog that shows this tab.
	 */
	protected void closeParentWindow() {
		// Does nothing before the component is built or while it is in no window.
		Window window = component == null ? null : SwingUtilities.getWindowAncestor(component);
		if (window != null) {
			window.dispose();
		}
	}
}
