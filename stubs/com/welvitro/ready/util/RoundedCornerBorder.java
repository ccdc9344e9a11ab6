// Stand-in for the host desktop tool's rounded border.
package com.welvitro.ready.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.border.AbstractBorder;

public class RoundedCornerBorder extends AbstractBorder {
	private final Color color;

	public RoundedCornerBorder(Color color) {
		this.color = color;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		g.setColor(color);
		g.drawRoundRect(x, y, width - 1, height - 1, 8, 8);
	}
}
