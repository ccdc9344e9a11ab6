// Stand-in for the host desktop tool's script editor: a text area bound to the model's script.
package com.eviware.soapui.support.components;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.AbstractGroovyEditorModel;
import com.eviware.soapui.support.DocumentListenerAdapter;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * Copies each text change back into the model's script; helpUrl and showToolbar are ignored.
 */
public class GroovyEditorComponent extends JPanel {
	private final JTextArea editor;

	public GroovyEditorComponent(AbstractGroovyEditorModel model, String helpUrl, boolean showToolbar) {
		super(new BorderLayout());
		editor = new JTextArea(model.getScript());
		editor.getDocument().addDocumentListener(new DocumentListenerAdapter() {
			@Override
			public void update(Document document) {
				model.setScript(editor.getText());
			}
		});
		add(new JScrollPane(editor));
	}

	public JTextArea getEditor() {
		return editor;
	}

	public void release() {
	}
}
