// Stand-in for the host desktop tool's data source of a virt: its name, options, property names and the
// source of its values (a grid or a data generator).
package com.eviware.soapui.ready.virt.datasource.impl;

import com.eviware.soapui.config.VirtDataSourceConfig;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;

import java.util.ArrayList;
import java.util.List;

public class VirtDataSourceImpl implements VirtDataSource {
	private final VirtDataSourceConfig config = new VirtDataSourceConfig();
	private final List<String> propertyNames = new ArrayList<>();
	private final List<TestPropertyListenerAdapter> listeners = new ArrayList<>();
	private String name;
	private DataSource dataSource;

	public VirtDataSourceImpl(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public VirtDataSourceConfig getConfig() {
		return config;
	}

	@Override
	public String[] getPropertyNames() {
		return propertyNames.toArray(String[]::new);
	}

	@Override
	public int getPropertyCount() {
		return propertyNames.size();
	}

	@Override
	public void addProperty(String propertyName) {
		propertyNames.add(propertyName);
		listeners.forEach(listener -> listener.propertyAdded(propertyName));
	}

	@Override
	public void removeProperty(String propertyName) {
		if (propertyNames.remove(propertyName)) {
			listeners.forEach(listener -> listener.propertyRemoved(propertyName));
		}
	}

	@Override
	public void addTestPropertyListener(TestPropertyListenerAdapter listener) {
		listeners.add(listener);
	}

	@Override
	public DataSource getDataSource() {
		return dataSource;
	}

	@Override
	public DataSource setDataSource(String type) {
		dataSource = DataGeneratorDataSource.TYPE.equals(type) ? new DataGeneratorDataSource() : new GridDataSource();
		return dataSource;
	}
}
