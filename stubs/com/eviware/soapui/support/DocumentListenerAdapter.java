// Stand-in for the host desktop tool's document listener: every change calls update.
package com.eviware.soapui.support;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public abstract class DocumentListenerAdapter implements DocumentListener {
	public abstract void update(Document document);

	@Override
	public void insertUpdate(DocumentEvent e) {
		update(e.getDocument());
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		update(e.getDocument());
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		update(e.getDocument());
	}
}
