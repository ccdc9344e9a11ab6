// Stand-in for the host desktop tool's data source of a virt: its options, its property names (told to
// property listeners) and the source of its values, chosen by type.
package com.eviware.soapui.ready.virt.datasource;

import com.eviware.soapui.config.VirtDataSourceConfig;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;

public interface VirtDataSource {
	VirtDataSourceConfig getConfig();

	String[] getPropertyNames();

	int getPropertyCount();

	void addProperty(String name);

	void removeProperty(String name);

	void addTestPropertyListener(TestPropertyListenerAdapter listener);

	DataSource getDataSource();

	DataSource setDataSource(String type);
}
