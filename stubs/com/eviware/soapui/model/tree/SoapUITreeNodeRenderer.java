// Stand-in for the host desktop tool's tree colours.
package com.eviware.soapui.model.tree;

import java.awt.Color;

public class SoapUITreeNodeRenderer {
	public static class TreeStyle {
		public static final Color BORDER_COLOR = new Color(0x9AA4B1);
		public static final Color CHILD_LINE_COLOR = new Color(0xD8DDE4);
	}
}
