// Stand-in for the host desktop tool's fonts.
package com.welvitro.soapui.ui.components;

import java.awt.Font;

public class FontFactory {
	public static Font createRegular() {
		return new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	}

	public static Font createRegular(int size) {
		return new Font(Font.SANS_SERIF, Font.PLAIN, size);
	}

	public static Font createItalic() {
		return new Font(Font.SANS_SERIF, Font.ITALIC, 12);
	}

	public static Font createSemibold() {
		return createSemibold(12);
	}

	public static Font createBold(int size) {
		return new Font(Font.SANS_SERIF, Font.BOLD, size);
	}

	public static Font createSemibold(int size) {
		return new Font(Font.SANS_SERIF, Font.BOLD, size);
	}
}
