// Stand-in for the host desktop tool's combo boxes.
package com.welvitro.soapui.ui.components.combobox;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.border.Border;

public class ComboBoxFactory {
	public static class ComboboxBorder {
		public static Border createComboboxBorder(Color color) {
			return BorderFactory.createLineBorder(color);
		}
	}

	public static <T> ComboBox<T> createDataTypeCombobox(String name, ComboBoxModel<T> model) {
		ComboBox<T> comboBox = new ComboBox<>(model);
		comboBox.setName(name);
		return comboBox;
	}

	public static <T> ComboBox<T> createComboBox(String label, ComboBoxModel<T> model) {
		ComboBox<T> comboBox = new ComboBox<>(model);
		comboBox.setToolTipText(label);
		return comboBox;
	}

	public static <T> ComboBox<T> createComboBox(ComboBoxModel<T> model) {
		return new ComboBox<>(model);
	}

	public static <T> ComboBox<T> createServiceVSetupViewCombobox(ComboBoxModel<T> model) {
		return new ComboBox<>(model);
	}
}
