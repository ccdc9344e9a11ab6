// Stand-in for the host desktop tool's flat button: a click runs the action.
package com.welvitro.ready.ui.style.links;

import java.awt.Color;

import javax.swing.JButton;

public class ColoredFlatButton extends JButton {
	public ColoredFlatButton(String text, Runnable action) {
		super(text);
		setBorderPainted(false);
		addActionListener(e -> action.run());
	}

	public ColoredFlatButton(String text, Runnable action, Color background) {
		this(text, action);
		setBackground(background);
	}
}
