// Stand-in for the host desktop tool's popup menu: an undecorated window holding a content panel.
package com.welvitro.soapui.ui.components.popupmenu;

import com.eviware.soapui.support.UISupport;

import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class PopupMenu extends JDialog {
	protected PopupMenu() {
		super(UISupport.getMainFrame());
		setUndecorated(true);
	}

	public abstract JPanel getContentPanel();
}
