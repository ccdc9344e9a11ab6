// Stand-in for the host desktop tool's data generator source: one generator (a random string) per
// property of the properties panel that it is given.
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI;

import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DataSourcePropertiesPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListModel;

public class DataGeneratorDataSource implements DataSource {
	public static final String TYPE = "Data Generator";

	private final DefaultListModel<String> descriptors = new DefaultListModel<>();
	private DataSourcePropertiesPanel propertyListProvider;

	@Override
	public String getType() {
		return TYPE;
	}

	public void setPropertyListProvider(DataSourcePropertiesPanel propertyListProvider) {
		this.propertyListProvider = propertyListProvider;
	}

	/**
	 * Makes the generators match the provider's properties, in their order.
	 */
	public void ensureDescriptors() {
		descriptors.clear();
		ListModel<String> properties = propertyListProvider.getPropertyList().getModel();
		for (int i = 0; i < properties.getSize(); i++) {
			descriptors.addElement(properties.getElementAt(i) + ": random string");
		}
	}

	@Override
	public JComponent getPreparedProperties() {
		return null;
	}

	@Override
	public JComponent getComponent() {
		return new JList<>(descriptors);
	}
}
