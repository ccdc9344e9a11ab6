// Stand-in for the host desktop tool's virt setup view colours.
package com.welvitro.ready.ui.style.servicev;

import java.awt.Color;

public interface VirtSetupViewStyles {
	Color VIRT_TABLE_HEADER_BACKGROUND = new Color(0xF4F4F4);
	Color CONFIGURATION_PANEL_BACKGROUND_COLOR = Color.WHITE;
	Color VIRT_RESPONSE_BACKGROUND = Color.WHITE;
	Color VIRT_SELECTED_RESPONSE_BACKGROUND = new Color(0x2F80ED);
	Color VIRT_RESPONSE_TEXT_COLOR = new Color(0x333333);
	Color VIRT_SELECTED_RESPONSE_TEXT_COLOR = Color.WHITE;
}
