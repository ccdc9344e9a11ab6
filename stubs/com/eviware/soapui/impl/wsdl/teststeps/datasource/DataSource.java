// Stand-in for the host desktop tool's source of data source values: its type, the settings shown above
// it (or null) and its editor.
package com.eviware.soapui.impl.wsdl.teststeps.datasource;

import javax.swing.JComponent;

public interface DataSource {
	String getType();

	JComponent getPreparedProperties();

	JComponent getComponent();
}
