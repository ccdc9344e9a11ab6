// Stand-in for the host desktop tool's result table styles.
package com.welvitro.ready.history.view;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class SoapUIResultsStyles {
	public static Color tableSelectionForeground() {
		return new Color(0xDDE8F5);
	}

	public static Font defaultTableFont() {
		return new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	}

	public static Border tableHeaderBorder() {
		return BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(0xD8DDE4));
	}
}
