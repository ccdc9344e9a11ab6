// Stand-in for the host desktop tool's text-field builder.
package com.welvitro.ready.ui.swing;

import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

public class JTextFieldBuilder extends JComponentBuilder<JTextFieldBuilder, JTextField> {
	@Override
	protected JTextField createComponent() {
		return new JTextField();
	}

	public JTextFieldBuilder withText(String text) {
		return with(t -> t.setText(text));
	}

	public JTextFieldBuilder withEditable(boolean editable) {
		return with(t -> t.setEditable(editable));
	}

	public JTextFieldBuilder withDocumentListener(DocumentListener listener) {
		return with(t -> t.getDocument().addDocumentListener(listener));
	}
}
