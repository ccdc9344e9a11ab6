// Stand-in for the host desktop tool's combo box.
package com.welvitro.soapui.ui.components.combobox;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.border.Border;

public class ComboBox<E> extends JComboBox<E> {
	public ComboBox(ComboBoxModel<E> model) {
		super(model);
	}

	public ComboBox<E> withBorder(Border border) {
		setBorder(border);
		return this;
	}

	public void setPreferredHeight(int height) {
		setPreferredSize(new Dimension(getPreferredSize().width, height));
	}
}
