// Stand-in for the host desktop tool's label builder.
package com.welvitro.ready.ui.swing;

import javax.swing.Icon;
import javax.swing.JLabel;

public class JLabelBuilder extends JComponentBuilder<JLabelBuilder, JLabel> {
	@Override
	protected JLabel createComponent() {
		return new JLabel();
	}

	public JLabelBuilder withText(String text) {
		return with(l -> l.setText(text));
	}

	public JLabelBuilder withIcon(Icon icon) {
		return with(l -> l.setIcon(icon));
	}

	public JLabelBuilder withHorizontalTextPosition(int position) {
		return with(l -> l.setHorizontalTextPosition(position));
	}
}
