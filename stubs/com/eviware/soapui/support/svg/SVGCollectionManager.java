// Stand-in for the host desktop tool's SVG icons: every icon is a blank placeholder.
package com.eviware.soapui.support.svg;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class SVGCollectionManager {
	public static ImageIcon getOrCreateImage(String path, SVGIconState state) {
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
