// Stand-in for the host desktop tool's text area with undo: a plain text area.
package com.eviware.soapui.support.components;

import javax.swing.JTextArea;

public class JUndoableTextArea extends JTextArea {
	public JUndoableTextArea(String text) {
		super(text);
	}
}
