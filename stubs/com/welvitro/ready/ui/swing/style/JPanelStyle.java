// Stand-in for the host desktop tool's panel style: layout, constraints, background and border.
package com.welvitro.ready.ui.swing.style;

import java.awt.Color;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

import net.miginfocom.swing.MigLayout;

public class JPanelStyle {
	public LayoutManager layout = new MigLayout();
	public Object constraints;
	public Color background;
	public Border border;

	protected Border createTopLineBorder(int top, int left, int bottom, int right) {
		return BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.LIGHT_GRAY),
				BorderFactory.createEmptyBorder(top, left, bottom, right));
	}
}
