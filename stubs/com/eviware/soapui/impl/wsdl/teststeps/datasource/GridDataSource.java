// Stand-in for the host desktop tool's grid data source: an editable table of values, with a "recognize
// as plain text" option above it when asked for.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class GridDataSource implements DataSource {
	public static final String TYPE = "Grid";

	private final JScrollPane component = new JScrollPane(new JTable(5, 1));
	private boolean recognizeAsPlainTextCheckbox = true;

	@Override
	public String getType() {
		return TYPE;
	}

	public void setShouldAddRecognizeAsPlainTextCheckbox(boolean add, JComboBox<?> sourceBox) {
		recognizeAsPlainTextCheckbox = add;
	}

	@Override
	public JComponent getPreparedProperties() {
		return recognizeAsPlainTextCheckbox ? new JCheckBox("Recognize as plain text") : null;
	}

	@Override
	public JComponent getComponent() {
		return component;
	}
}
