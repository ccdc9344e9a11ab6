// Stand-in for the host desktop tool's text-area factory.
package com.welvitro.ready.ui.swing;

import javax.swing.JTextArea;

public class TextAreaFactory {
	public static JTextArea createSimple() {
		JTextArea area = new JTextArea();
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		return area;
	}
}
