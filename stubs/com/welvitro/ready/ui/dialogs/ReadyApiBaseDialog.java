// Stand-in for the host desktop tool's base dialog: modal, its content built when first shown (initLayout),
// its buttons in a row at the bottom or a bottom panel it fills itself; approved only through dialogApproved.
package com.welvitro.ready.ui.dialogs;

import com.eviware.soapui.support.UISupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

public abstract class ReadyApiBaseDialog extends JDialog {
	protected JButton cancelButton;
	protected JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	protected final JPanel bottomPanel = new JPanel(new BorderLayout());
	private boolean bottomPanelVisible;
	private boolean built;
	private boolean approved;

	protected ReadyApiBaseDialog(String title, Dimension size) {
		super(UISupport.getMainFrame(), title, true);
		if (size != null) {
			setSize(size);
		}
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public abstract JComponent buildContent();

	/**
	 * Shows the bottom panel, which the dialog fills itself, in place of the row of buttons.
	 */
	public void setBottomPanelVisible(boolean visible) {
		bottomPanelVisible = visible;
	}

	public Color getDefaultBackgroundColor() {
		return getContentPane().getBackground();
	}

	public JPanel getButtonsPanel() {
		return buttonsPanel;
	}

	public void addButton(JButton button) {
		buttonsPanel.add(button);
	}

	public void addCancelButton() {
		cancelButton = new JButton(new DefaultCancelButtonAction());
		addButton(cancelButton);
	}

	public JButton addDefaultButton() {
		JButton button = new JButton();
		addDefaultButton(button);
		return button;
	}

	/**
	 * Adds the button and makes it the one Enter presses.
	 */
	public void addDefaultButton(JButton button) {
		addButton(button);
		getRootPane().setDefaultButton(button);
	}

	/**
	 * Builds the dialog the first time it is shown (setVisible(true) comes here too).
	 */
	@Override
	@Deprecated
	public void show() {
		if (!built) {
			built = initLayout();
		}
		super.show();
	}

	/**
	 * Builds the content and the buttons; true when it is built.
	 */
	protected boolean initLayout() {
		getContentPane().add(buildContent(), BorderLayout.CENTER);
		getContentPane().add(bottomPanelVisible ? bottomPanel : buttonsPanel, BorderLayout.SOUTH);
		return true;
	}

	protected void dialogApproved() {
		approved = true;
		dispose();
	}

	protected void dialogCancelled() {
		approved = false;
		dispose();
	}

	public boolean isApproved() {
		return approved;
	}

	public class DefaultOkButtonAction extends AbstractAction {
		public DefaultOkButtonAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dialogApproved();
		}
	}

	public class DefaultCancelButtonAction extends AbstractAction {
		public DefaultCancelButtonAction() {
			super("Cancel");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			dialogCancelled();
		}
	}
}
