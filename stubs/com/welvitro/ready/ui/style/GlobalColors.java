// Stand-in for the host desktop tool's named colours.
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class GlobalColors {
	public static final Color HEMATITE = new Color(0x3A3F44);
	public static final Color GRAY_HARBOR = new Color(0xD8DDE4);
	public static final Color CONCRETE = new Color(0xF2F2F2);
}
