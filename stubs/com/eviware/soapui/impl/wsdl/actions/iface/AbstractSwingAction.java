// Stand-in for the host desktop tool's Swing action on a target: a named action with a description and
// an icon, performed on no target here.
package com.eviware.soapui.impl.wsdl.actions.iface;

import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public abstract class AbstractSwingAction<T> extends AbstractAction {
	protected AbstractSwingAction(String name, String description, String iconPath) {
		super(name);
		putValue(SHORT_DESCRIPTION, description);
		putValue(SMALL_ICON, UISupport.createImageIcon(iconPath));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		actionPerformed(e, null);
	}

	public abstract void actionPerformed(ActionEvent e, T target);
}
