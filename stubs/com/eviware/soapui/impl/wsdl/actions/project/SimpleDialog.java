// Stand-in for the host desktop tool's simple dialog: its content and buttons are built when it is
// first shown; OK closes it when handleOk agrees.
package com.eviware.soapui.impl.wsdl.actions.project;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.action.swing.ActionList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class SimpleDialog extends JDialog {
	protected final JPanel buttons = new JPanel();
	private final Action okAction = new AbstractAction("OK") {
		@Override
		public void actionPerformed(ActionEvent e) {
			if (handleOk()) {
				setVisible(false);
			}
		}
	};
	private boolean built;

	/**
	 * The description, help page and help flag are ignored here, unlike SoapUI, which shows a
	 * description header and a help button.
	 */
	protected SimpleDialog(String title, String description, String helpUrl, boolean helpEnabled) {
		super(UISupport.getMainFrame(), title, true);
	}

	protected abstract Component buildContent();

	protected abstract boolean handleOk();

	protected void modifyButtons() {
	}

	protected void setOkButtonLabel(String label) {
		okAction.putValue(Action.NAME, label);
	}

	public ActionList buildActions(String title, boolean outlineIcon) {
		ActionList actions = new ActionList();
		// Only an OK button here, unlike SoapUI, which also adds a Cancel action.
		actions.addAction(okAction);
		return actions;
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible && !built) {
			built = true;
			Component content = buildContent();
			if (content != null && content.getParent() == null) {
				getContentPane().add(content, BorderLayout.CENTER);
			}
			for (Action action : buildActions(getTitle(), false).getActions()) {
				buttons.add(new JButton(action));
			}
			modifyButtons();
			getContentPane().add(buttons, BorderLayout.SOUTH);
			pack();
		}
		super.setVisible(visible);
	}
}
