// Stand-in for the host desktop tool's combo boxes.
package com.welvitro.soapui.ui.components.combobox;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class ComboBoxFactory {
	public static <T> JComboBox<T> createComboBox(ComboBoxModel<T> model) {
		return new JComboBox<>(model);
	}
}
