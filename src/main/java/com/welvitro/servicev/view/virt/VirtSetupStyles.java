/*
 * Static colors and a border for the virt setup table and its labels. In the light theme fixed
 * palette colors are used; otherwise the global defaults are used.
 */
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.ui.common.ThemeUtils;
import com.welvitro.ready.ui.style.GlobalColors;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.servicev.style.SvpStyles;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

public class VirtSetupStyles extends SvpStyles
{

	public static Color virtSetupLabelForeground()
	{
		return ThemeUtils.isLightTheme() ? GlobalColors.HEMATITE : GlobalStyles.getDefaultFontColor();
	}

	public static Color virtTableBorderColor()
	{
		return ThemeUtils.isLightTheme() ? GlobalColors.GRAY_HARBOR : GlobalStyles.getDefaultBorderColor();
	}

	public static Border virtTableHeaderBorder()
	{
		// A one-pixel line at the bottom only, in the table border color, so it follows the theme
		// like virtTableBorderColor.
		return BorderFactory.createMatteBorder( 0, 0, 1, 0, VirtSetupStyles.virtTableBorderColor() );
	}

	public static Color highlightedRowBackground()
	{
		return GlobalStyles.SVPColors.HIGHLIGHTED_ROW_BACKGROUD;
	}

	public static Color selectedRowBackground()
	{
		return GlobalStyles.SVPColors.SELECTED_ROW_BACKGROUD;
	}

}
