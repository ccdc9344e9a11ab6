// Stand-in for the host desktop tool's trial link: a click performs the given action.
package com.welvitro.ready.ui.style.links;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

public class ActivateTrialLink extends JLabel {
	public ActivateTrialLink(AbstractSoapUIAction<Workspace> action, Workspace workspace, Object parameters) {
		super("<html><a href=\"\">" + action.getName() + "</a></html>");
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				action.perform(workspace, parameters);
			}
		});
	}
}
