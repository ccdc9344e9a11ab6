// Stand-in for the host desktop tool's screen scaling (no scaling).
package com.welvitro.ready.util;

import java.awt.Dimension;

public class ScreenHelper {
	public static int getScaledValue(int value) {
		return value;
	}

	public static Dimension getScaledDimension(int width, int height) {
		return new Dimension(width, height);
	}
}
