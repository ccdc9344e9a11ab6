// Stand-in for the host desktop tool's shared colours, fonts and layouts.
package com.welvitro.ready.ui.style;

import java.awt.Color;
import java.awt.Font;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

public class GlobalStyles {
	public static class Common {
		public static final Color BACKGROUND_COLOR = Color.WHITE;
		public static final Color ALTERNATIVE_BACKGROUND_COLOR = new Color(0xF4F4F4);
		public static final Color ENABLED_TEXT_COLOR = Color.BLACK;
		public static final Color LIGHT_BORDER_COLOR = new Color(0xD8DDE4);
		public static final Color HORIZONTAL_LINE_COLOR = new Color(0xD8DDE4);
		public static final Color BACKGROUND_HOVERED_COLOR = new Color(0xEEF2F6);
		public static final Color BACKGROUND_SELECTED_COLOR = new Color(0xDDE8F5);
		public static final Color ERROR_BACKGROUND_COLOR = new Color(0xFDECEA);
	}

	public static class DescriptionPanel {
		public static final Color BACKGROUND_COLOR = new Color(0xF4F4F4);
		public static final Color BORDER_COLOR = new Color(0xD8DDE4);
	}

	public static class Dialog {
		public static final Color DIALOG_BACKGROUND_COLOR = Color.WHITE;
		public static final Color DARK_BACKGROUND_COLOR = new Color(0xF4F4F4);
	}

	public static Color getErrorColor() {
		return Common.ERROR_BACKGROUND_COLOR;
	}

	public static Color getTransparent() {
		return new Color(0, 0, 0, 0);
	}

	/**
	 * A panel with the message lines centred.
	 */
	public static JPanel createEmptyMessage(String... lines) {
		JPanel panel = new JPanel(new java.awt.GridLayout(0, 1));
		for (String line : lines) {
			panel.add(new JLabel(line, javax.swing.SwingConstants.CENTER));
		}
		return panel;
	}

	public static Color getDefaultFontColor() {
		return Common.ENABLED_TEXT_COLOR;
	}

	public static class SVPColors {
		public static final Color HIGHLIGHTED_ROW_BACKGROUD = new Color(0xEEF2F6);
		public static final Color SELECTED_ROW_BACKGROUD = new Color(0xDDE8F5);
	}

	public static class Gap {
		public static final int NONE = 0;
		public static final int HALF = 4;
		public static final int BASE = 8;
		public static final int BASE_AND_HALF = 12;
		public static final int DOUBLE = 16;
	}

	public static class ComboBoxStyle {
		public Color getBorderColor() {
			return Borders.DEFAULT_COLOR;
		}
	}

	public static ComboBoxStyle getDataTypeComboBoxStyle() {
		return new ComboBoxStyle();
	}

	public static class Borders {
		public static final Color DEFAULT_COLOR = new Color(0xD8DDE4);
	}

	public static class Fonts {
		public static final Color LIGHT_COLOR = new Color(0x6B7785);

		public static Font createRegular(int size) {
			return new Font(Font.SANS_SERIF, Font.PLAIN, size);
		}
	}

	public static class Button {
		public static final Color EXTERNAL_LINK_COLOR = new Color(0x2F6FB0);
		public static final Color EXTERNAL_LINK_HOVERED_COLOR = new Color(0x1E4F80);
	}

	public static class ComboBox {
		public static final Color SELECTED_COLOR = new Color(0xDDE8F5);
	}

	public static class JUndoableTextArea {
		public static final Color BACKGROUND_COLOR = Color.WHITE;
	}

	public static class TextField {
		public static final Color ENABLED_COLOR = Color.WHITE;
		public static final Color DISABLED_COLOR = new Color(0xEEEEEE);
	}

	public static class Wizard {
		public static final Color SELECTOR_PANEL_BACKGROUND = new Color(0xF4F4F4);
	}

	public static class ReadyApiStyles {
		public static class Colors {
			public static final Color WIZARD_LABEL_BLUE = new Color(0x2F6FB0);
		}
	}

	public static LayoutManager growFillLayout() {
		return new MigLayout("insets 0, fill", "[grow, fill]", "[grow, fill]");
	}

	public static LayoutManager growFillHideLayout() {
		return new MigLayout("insets 0, fill, hidemode 3", "[grow, fill]", "[grow, fill]");
	}

	public static Color defaultBorderColor() {
		return Color.LIGHT_GRAY;
	}

	public static Color getDefaultBorderColor() {
		return defaultBorderColor();
	}

	public static Color getDefaultPanelBackgroundColor() {
		return defaultPanelBackgroundColor();
	}

	public static Color defaultPanelBackgroundColor() {
		return Color.WHITE;
	}

	public static Color defaultSelectedColor() {
		return ComboBox.SELECTED_COLOR;
	}

	public static Color buttonBackgroundColor() {
		return new Color(0xEEEEEE);
	}

	public static Color getActiveBackgroundColor() {
		return new Color(0xFFF8E1);
	}

	public static Color subtleInformationColor() {
		return Color.GRAY;
	}

	public static Color getSubtleInformationColor() {
		return subtleInformationColor();
	}

	public static Font titleFont() {
		return baseFont().deriveFont(Font.BOLD, 14f);
	}

	public static Font regularBoldFont() {
		return baseFont().deriveFont(Font.BOLD);
	}

	public static Font subtextFont() {
		return baseFont().deriveFont(11f);
	}

	private static Font baseFont() {
		Font font = UIManager.getFont("Label.font");
		return font != null ? font : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
	}
}
