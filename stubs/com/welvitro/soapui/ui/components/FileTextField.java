// Stand-in for the host desktop tool's file field: a text field with a button that picks a file.
package com.welvitro.soapui.ui.components;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileTextField extends JPanel {
	private final JTextField textField = new JTextField();

	public FileTextField() {
		super(new BorderLayout());
		JButton browse = new JButton("...");
		browse.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				textField.setText(chooser.getSelectedFile().getAbsolutePath());
			}
		});
		add(textField, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
	}

	public JTextField getTextField() {
		return textField;
	}

	public String getText() {
		return textField.getText();
	}

	@Override
	public void setName(String name) {
		super.setName(name);
		textField.setName(name);
	}
}
