// Stand-in for the host desktop tool's panel builder.
package com.welvitro.ready.ui.swing;

import com.welvitro.ready.ui.swing.style.JPanelStyle;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JPanelBuilder extends JComponentBuilder<JPanelBuilder, JPanel> {
	@Override
	protected JPanel createComponent() {
		return new JPanel();
	}

	public JPanelBuilder withLayout(LayoutManager layout) {
		return with(p -> p.setLayout(layout));
	}

	public JPanelBuilder withPanelStyle(JPanelStyle style) {
		with(p -> {
			if (style.layout != null) {
				p.setLayout(style.layout);
			}
			if (style.background != null) {
				p.setBackground(style.background);
			}
			if (style.border != null) {
				p.setBorder(style.border);
			}
		});
		return withConstraints(style.constraints);
	}
}
