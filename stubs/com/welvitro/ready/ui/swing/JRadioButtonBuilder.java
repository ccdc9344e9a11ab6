// Stand-in for the host desktop tool's radio-button builder.
package com.welvitro.ready.ui.swing;

import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class JRadioButtonBuilder extends JComponentBuilder<JRadioButtonBuilder, JRadioButton> {
	@Override
	protected JRadioButton createComponent() {
		return new JRadioButton();
	}

	public JRadioButtonBuilder withText(String text) {
		return with(b -> b.setText(text));
	}

	public JRadioButtonBuilder withSelected(boolean selected) {
		return with(b -> b.setSelected(selected));
	}

	public JRadioButtonBuilder withButtonGroup(ButtonGroup group) {
		return with(group::add);
	}

	public JRadioButtonBuilder withActionListener(ActionListener listener) {
		return with(b -> b.addActionListener(listener));
	}
}
