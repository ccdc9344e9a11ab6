// Stand-in for the host desktop tool's button factory.
package com.welvitro.soapui.ui.components;

import com.welvitro.ready.util.ReadyTools;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

public class ButtonFactory {
	public static Button createPreferenceButton() {
		return new Button();
	}

	public static Button createModalDialogButton(boolean primary) {
		return new Button();
	}

	public static Button createDesktopWhiteButton(Action action) {
		return new Button(action);
	}

	public static JButton screenLevelActionButton(Action action, String text) {
		JButton button = new JButton(action);
		button.setText(text);
		return button;
	}

	public static Button createDesktopRoundedButton() {
		return new Button();
	}

	public static Button createDefaultActionButton() {
		return new Button();
	}

	public static Button createDarkButton() {
		return new Button();
	}

	public static Button createBorderlessButton() {
		Button button = new Button();
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		return button;
	}

	public static Button createWhiteButton() {
		return new Button();
	}

	public static Button createLightButton() {
		return new Button();
	}

	public static Button createLinkButton(String url, String text) {
		Button button = createLinkButton(new AbstractAction(text) {
			@Override
			public void actionPerformed(ActionEvent e) {
				ReadyTools.openURL(url);
			}
		});
		button.setToolTipText(url);
		return button;
	}

	public static Button createLinkButton(Action action) {
		Button button = new Button(action);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		return button;
	}

	public static JRadioButton createRadioButton(String text) {
		return new JRadioButton(text);
	}

	public static JCheckBox createCheckBox(String text) {
		return new JCheckBox(text);
	}
}
