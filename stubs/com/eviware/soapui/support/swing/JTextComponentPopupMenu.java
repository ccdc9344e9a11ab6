// Stand-in for the host desktop tool's cut/copy/paste menu of text fields: a plain popup menu with those actions.
package com.eviware.soapui.support.swing;

import javax.swing.JPopupMenu;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class JTextComponentPopupMenu extends JPopupMenu {
	public static JTextComponentPopupMenu add(JTextComponent component) {
		JTextComponentPopupMenu menu = new JTextComponentPopupMenu();
		menu.add(new DefaultEditorKit.CutAction());
		menu.add(new DefaultEditorKit.CopyAction());
		menu.add(new DefaultEditorKit.PasteAction());
		component.setComponentPopupMenu(menu);
		return menu;
	}
}
