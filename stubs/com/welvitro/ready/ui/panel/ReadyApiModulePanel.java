// Stand-in for the host desktop tool's module panel: doBuild puts the panel that build makes into it.
package com.welvitro.ready.ui.panel;

import java.awt.Component;

import javax.swing.JPanel;

public abstract class ReadyApiModulePanel extends JPanel {
	protected abstract Component build();

	protected void doBuild() {
		removeAll();
		add(build());
		revalidate();
	}
}
