// Stand-in for the host desktop tool's text-area builder.
package com.welvitro.ready.ui.swing;

import javax.swing.JTextArea;

public class JTextAreaBuilder extends JComponentBuilder<JTextAreaBuilder, JTextArea> {
	@Override
	protected JTextArea createComponent() {
		return new JTextArea();
	}

	public JTextAreaBuilder withText(String text) {
		return with(t -> t.setText(text));
	}

	public JTextAreaBuilder withLineWrap(boolean wrap) {
		return with(t -> t.setLineWrap(wrap));
	}

	public JTextAreaBuilder withWrapStyleWord(boolean word) {
		return with(t -> t.setWrapStyleWord(word));
	}

	public JTextAreaBuilder withEditable(boolean editable) {
		return with(t -> t.setEditable(editable));
	}

	public JTextAreaBuilder withColumns(int columns) {
		return with(t -> t.setColumns(columns));
	}

	public JTextAreaBuilder withRows(int rows) {
		return with(t -> t.setRows(rows));
	}
}
