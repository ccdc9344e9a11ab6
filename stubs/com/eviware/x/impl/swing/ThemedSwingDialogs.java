// Stand-in for the host desktop tool's themed dialogs: a message with one button per option; the
// button pressed sets the dialog's option index and closes it.
package com.eviware.x.impl.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ThemedSwingDialogs {
	private final Component parent;

	public ThemedSwingDialogs(Component parent) {
		this.parent = parent;
	}

	public SwingDialogs.ExtendedJDialog showOptionButtons(String title, String message, String[] options, String defaultOption) {
		Frame owner = parent == null ? null : (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent);
		SwingDialogs.ExtendedJDialog dialog = new SwingDialogs.ExtendedJDialog(owner, title);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (int i = 0; i < options.length; i++) {
			int option = i;
			JButton button = new JButton(options[i]);
			button.addActionListener(e -> {
				dialog.setIntOption(option);
				dialog.dispose();
			});
			buttons.add(button);
			if (options[i].equals(defaultOption)) {
				dialog.getRootPane().setDefaultButton(button);
			}
		}
		dialog.add(new JLabel(message), BorderLayout.CENTER);
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		return dialog;
	}
}
