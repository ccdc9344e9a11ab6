// Stand-in for the host desktop tool's panel with shared builders: subclasses lay out the panel in
// build, which doBuild runs.
package com.welvitro.ready.ui.swing;

import javax.swing.JPanel;

public abstract class BuilderBasedPanel extends JPanel {
	protected final JPanelBuilder panelBuilder = new JPanelBuilder();
	protected final JLabelBuilder labelBuilder = new JLabelBuilder();
	protected final JButtonBuilder buttonBuilder = new JButtonBuilder();
	protected final JTextAreaBuilder textAreaBuilder = new JTextAreaBuilder();
	protected final JScrollPaneBuilder scrollPaneBuilder = new JScrollPaneBuilder();
	protected final JLinkLabelBuilder linkLabelBuilder = new JLinkLabelBuilder();
	protected final JPopupMenuBuilder popupMenuBuilder = new JPopupMenuBuilder();
	protected final JTextFieldBuilder textFieldBuilder = new JTextFieldBuilder();

	protected abstract void build();

	protected void doBuild() {
		removeAll();
		build();
		revalidate();
	}
}
