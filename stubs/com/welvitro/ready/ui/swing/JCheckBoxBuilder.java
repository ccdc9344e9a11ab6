// Stand-in for the host desktop tool's check-box builder.
package com.welvitro.ready.ui.swing;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class JCheckBoxBuilder extends JComponentBuilder<JCheckBoxBuilder, JCheckBox> {
	@Override
	protected JCheckBox createComponent() {
		return new JCheckBox();
	}

	public JCheckBoxBuilder withText(String text) {
		return with(c -> c.setText(text));
	}

	public JCheckBoxBuilder withSelected(boolean selected) {
		return with(c -> c.setSelected(selected));
	}

	public JCheckBoxBuilder withActionListener(ActionListener listener) {
		return with(c -> c.addActionListener(listener));
	}
}
