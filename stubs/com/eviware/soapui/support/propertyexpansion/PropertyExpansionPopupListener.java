// Stand-in for the host desktop tool's property-expansion menu of an editor: it offers none.
package com.eviware.soapui.support.propertyexpansion;

import javax.swing.text.JTextComponent;

public class PropertyExpansionPopupListener {
	public static void enable(JTextComponent editor, Object modelItem) {
	}
}
