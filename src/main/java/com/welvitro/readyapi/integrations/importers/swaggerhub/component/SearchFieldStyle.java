/*
 * Shared constants for drawing SearchField: a margin, a hand cursor, two icons and three borders
 * for the idle, hover and focus states.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.component;

import com.eviware.soapui.model.tree.SoapUITreeNodeRenderer;
import com.eviware.soapui.support.UISupport;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class SearchFieldStyle {

	/**
	 * Used as the text field's left padding.
	 */
	public static final int DEFAULT_MARGIN = 8;
	private static final int NORMAL_BORDER_WIDTH = 1;
	private static final int FOCUS_BORDER_WIDTH = 2;
	public static final Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

	private static final Color ACCENT_COLOR = new Color(0, 160, 180);

	/**
	 * The default and hover borders place a 1-pixel empty inset outside a 1-pixel line, 2 pixels
	 * per side in total, the same as the 2-pixel focus line, so switching borders on hover or
	 * focus does not shift the content.
	 */
	public static final Border TEXT_FIELD_BORDER_DEFAULT = BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(NORMAL_BORDER_WIDTH, NORMAL_BORDER_WIDTH, NORMAL_BORDER_WIDTH, NORMAL_BORDER_WIDTH),
			BorderFactory.createLineBorder(SoapUITreeNodeRenderer.TreeStyle.CHILD_LINE_COLOR, NORMAL_BORDER_WIDTH)
	);
	public static final Border TEXT_FIELD_BORDER_HOVER = BorderFactory.createCompoundBorder(
			BorderFactory.createEmptyBorder(NORMAL_BORDER_WIDTH, NORMAL_BORDER_WIDTH, NORMAL_BORDER_WIDTH, NORMAL_BORDER_WIDTH),
			BorderFactory.createLineBorder(ACCENT_COLOR, NORMAL_BORDER_WIDTH)
	);
	public static final Border TEXT_FIELD_BORDER_FOCUS = new LineBorder(ACCENT_COLOR, FOCUS_BORDER_WIDTH);

	public static final ImageIcon MAGNIFIER_IMAGE = UISupport.createImageIcon("/component_search.png");
	public static final ImageIcon CLEAR_IMAGE = UISupport.createImageIcon("/close-6x6.png");

}
