// Stand-in for the host desktop tool's popup-menu builder.
package com.welvitro.ready.ui.swing;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class JPopupMenuBuilder extends JComponentBuilder<JPopupMenuBuilder, JPopupMenu> {
	@Override
	protected JPopupMenu createComponent() {
		return new JPopupMenu();
	}

	public JPopupMenuBuilder withMenuItem(String text, Runnable action) {
		return withMenuItem(text, (ActionListener) e -> action.run());
	}

	public JPopupMenuBuilder withMenuItem(String text, ActionListener listener) {
		return with(m -> {
			JMenuItem item = new JMenuItem(text);
			item.addActionListener(listener);
			m.add(item);
		});
	}
}
