// Stand-in for the host desktop tool's preference colours.
package com.welvitro.ready.ui.style;

import java.awt.Color;

public class PreferenceStyle {
	public static final Color SELECTED_ITEM_COLOR = new Color(0xDDE8F5);
}
