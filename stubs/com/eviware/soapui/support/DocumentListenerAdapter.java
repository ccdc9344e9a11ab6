// Stand-in for the host desktop tool's document listener: every change calls update.
package com.eviware.soapui.support;

import groovy.lang.Closure;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public abstract class DocumentListenerAdapter implements DocumentListener {
	public abstract void update(Document document);

	/**
	 * A listener that hands the whole text to the closure on each change.
	 */
	public static DocumentListenerAdapter withUpdateClosure(Closure<?> closure) {
		return new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				closure.call(getText(document));
			}
		};
	}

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
