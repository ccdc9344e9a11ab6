// Stand-in for the host desktop tool's message dialog: a message panel above a row of buttons, built in
// the constructor; Cancel closes it.
package com.welvitro.soapui.ui.dialogs;

import com.eviware.soapui.support.UISupport;
import com.welvitro.soapui.ui.components.Button;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class BaseDialog extends JDialog {
	protected BaseDialog(String title) {
		super(UISupport.getMainFrame(), title, true);
		getContentPane().add(buildMessagePanel(), BorderLayout.CENTER);
		getContentPane().add(buildBottomButtonsPanel(), BorderLayout.SOUTH);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible && getWidth() == 0) {
			pack();
		}
		super.setVisible(visible);
	}

	protected abstract JPanel buildMessagePanel();

	protected abstract JPanel buildBottomButtonsPanel();

	protected Button buildCancelButton() {
		Button cancel = new Button().withText("Cancel");
		cancel.addActionListener(e -> dispose());
		return cancel;
	}
}
