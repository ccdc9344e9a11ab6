// Stand-in for the host desktop tool's table factory, on the served SwingX tables.
package com.eviware.soapui.support.swing;

import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

public class JTableFactory {
	private static final JTableFactory INSTANCE = new JTableFactory();

	public static JTableFactory getInstance() {
		return INSTANCE;
	}

	public JXTable makeJXTable(TableModel model) {
		return new JXTable(model);
	}
}
