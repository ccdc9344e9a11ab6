// Stand-in for the host desktop tool's link-label builder: a click runs the action.
package com.welvitro.ready.ui.swing;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;

public class JLinkLabelBuilder extends JComponentBuilder<JLinkLabelBuilder, JLabel> {
	@Override
	protected JLabel createComponent() {
		JLabel label = new JLabel();
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		return label;
	}

	public JLinkLabelBuilder withText(String text) {
		return with(l -> l.setText("<html><a href=\"\">" + text + "</a></html>"));
	}

	public JLinkLabelBuilder withAction(Runnable action) {
		return with(l -> l.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				action.run();
			}
		}));
	}

	public JLinkLabelBuilder withAccessibleDescription(String description) {
		return with(l -> l.getAccessibleContext().setAccessibleDescription(description));
	}

	public JLinkLabelBuilder withComponentPopupMenu(JPopupMenu menu) {
		return with(l -> l.setComponentPopupMenu(menu));
	}
}
