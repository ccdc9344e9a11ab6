// Stand-in for the host desktop tool's editor factory, on the served RSyntaxTextArea.
package com.eviware.soapui.support.xml;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;

public class SyntaxEditorUtil {
	public static RSyntaxTextArea createDefaultTextSyntaxTextArea() {
		RSyntaxTextArea textArea = new RSyntaxTextArea();
		textArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_NONE);
		return textArea;
	}
}
