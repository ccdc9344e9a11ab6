// Stand-in for the host desktop tool's dialog with one OK button: a modal dialog whose base panel holds a
// given component or what a subclass puts there; OK closes it, or runs the subclass's action.
package com.eviware.soapui.ui.readydialog.support;

import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class OkButtonDialog extends JDialog {
	protected final JPanel basePanel = new JPanel(new BorderLayout());

	protected OkButtonDialog(String title) {
		super(UISupport.getMainFrame(), title, true);
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> getOkAction().actionPerformed(e));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		getContentPane().add(basePanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * A dialog that shows the component above its OK button.
	 */
	public OkButtonDialog(JComponent content, String title) {
		this(title);
		basePanel.add(content);
		pack();
	}

	protected AbstractAction getOkAction() {
		return new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dialogApproved();
			}
		};
	}

	protected void dialogApproved() {
		dispose();
	}
}
