// Stand-in for the host desktop tool's dialog of the multi-item actions: source, destination and setting
// panels above OK and Cancel, built when the dialog is first shown.
package com.eviware.soapui.impl.actions.multi;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class MultiBaseDialog extends JDialog {
	private final JButton okButton = new JButton("OK");
	private boolean built;

	protected MultiBaseDialog(Frame frame, String title) {
		super(frame, title, true);
		okButton.addActionListener(e -> okClick());
	}

	public void setOkActionName(String name) {
		okButton.setText(name);
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible && !built) {
			built = true;
			buildDialog();
		}
		super.setVisible(visible);
	}

	private void buildDialog() {
		JPanel panels = new JPanel(new GridLayout(0, 1));
		for (JPanel panel : new JPanel[] { buildSourcePanel(), buildDestinationPanel(), buildSettingPanel() }) {
			if (panel != null) {
				panels.add(panel);
			}
		}
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);
		getContentPane().add(panels, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	protected abstract JPanel buildSourcePanel();

	protected JPanel buildDestinationPanel() {
		JPanel content = buildDestinationContent();
		if (content != null) {
			content.setBorder(new TitledBorder("Destination"));
		}
		return content;
	}

	protected JPanel buildDestinationContent() {
		return null;
	}

	protected JPanel buildSettingPanel() {
		return null;
	}

	protected abstract void okClick();

	protected abstract String getHelpUrl();
}
