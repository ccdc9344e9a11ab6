// Stand-in for the host desktop tool's text-area style.
package com.welvitro.ready.ui.swing.style.textarea;

import java.awt.Color;

public class SimpleTextAreaStyle {
	public static final Color BACKGROUND_COLOR = Color.WHITE;
}
