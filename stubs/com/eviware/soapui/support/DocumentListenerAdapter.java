// Stand-in for the host desktop tool's document listener: every change calls update.
package com.eviware.soapui.support;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public abstract class DocumentListenerAdapter implements DocumentListener {
	public abstract void update(Document document);

	protected String getText(Document document) {
		try {
			return document.getText(0, document.getLength());
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}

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
