// Stand-in for the host desktop tool's table of names and values.
package com.welvitro.soapui.ui.components;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class PropertiesTable extends JTable {
	public PropertiesTable(TableModel model) {
		super(model);
	}
}
