// Stand-in for the host desktop tool's scroll-pane builder.
package com.welvitro.ready.ui.swing;

import java.awt.Component;

import javax.swing.JScrollPane;

public class JScrollPaneBuilder extends JComponentBuilder<JScrollPaneBuilder, JScrollPane> {
	@Override
	protected JScrollPane createComponent() {
		return new JScrollPane();
	}

	public JScrollPaneBuilder withViewportView(Component view) {
		return with(s -> s.setViewportView(view));
	}
}
