// Stand-in for the host desktop tool's button builder.
package com.welvitro.ready.ui.swing;

import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class JButtonBuilder extends JComponentBuilder<JButtonBuilder, JButton> {
	protected ButtonStyle buttonStyle = ButtonStyle.DEFAULT;

	@Override
	protected JButton createComponent() {
		return new JButton();
	}

	public JButtonBuilder withButtonStyle(ButtonStyle buttonStyle) {
		this.buttonStyle = buttonStyle;
		return this;
	}

	protected void resetButtonStyle() {
		buttonStyle = ButtonStyle.DEFAULT;
	}

	public JButtonBuilder withText(String text) {
		return with(b -> b.setText(text));
	}

	public JButtonBuilder withActionListener(ActionListener listener) {
		return with(b -> b.addActionListener(listener));
	}

	public JButtonBuilder withMinimalWidth(int width) {
		return with(b -> b.setMinimumSize(new Dimension(width, b.getMinimumSize().height)));
	}
}
