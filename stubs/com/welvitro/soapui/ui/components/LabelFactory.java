// Stand-in for the host desktop tool's labels.
package com.welvitro.soapui.ui.components;

import com.welvitro.ready.ui.style.GlobalStyles;

import javax.swing.JLabel;

public class LabelFactory {
	public static JLabel createSemiboldLabel(String text) {
		JLabel label = new JLabel(text);
		label.setFont(FontFactory.createSemibold());
		return label;
	}

	public static JLabel createBoldLabel(String text) {
		JLabel label = new JLabel(text);
		label.setFont(label.getFont().deriveFont(java.awt.Font.BOLD));
		return label;
	}

	public static JLabel createDefaultLabel(String text) {
		return new JLabel(text);
	}

	public static JLabel createTitle(String text) {
		JLabel label = new JLabel(text);
		label.setFont(GlobalStyles.titleFont());
		return label;
	}

	public static JLabel createSubTitle(String text) {
		JLabel label = new JLabel(text);
		label.setForeground(GlobalStyles.subtleInformationColor());
		return label;
	}

	public static JLabel createHintLabel(String text) {
		JLabel label = new JLabel(text);
		label.setFont(GlobalStyles.regularBoldFont());
		return label;
	}
}
