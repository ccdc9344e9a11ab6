// Stand-in for the host desktop tool's data sources of a virt mock service, by name, and the listeners
// told of a data source added.
package com.eviware.soapui.ready.virt.datasource;

import com.eviware.soapui.ready.virt.datasource.impl.VirtDataSourceImpl;

import java.util.ArrayList;
import java.util.List;

public class VirtDataSourceContainer {
	private final List<VirtDataSourceImpl> dataSources = new ArrayList<>();
	private final List<DataSourceChangeListener> listeners = new ArrayList<>();

	public List<String> getVirtDataSourceNames() {
		return dataSources.stream().map(VirtDataSourceImpl::getName).toList();
	}

	public VirtDataSource getVirtDataSource(String name) {
		return dataSources.stream().filter(dataSource -> dataSource.getName().equals(name)).findFirst().orElse(null);
	}

	public void addVirtDataSource(String name) {
		dataSources.add(new VirtDataSourceImpl(name));
		new ArrayList<>(listeners).forEach(listener -> listener.dataSourceAdded(name));
	}

	public void removeVirtDataSource(String name) {
		dataSources.remove(getVirtDataSource(name));
	}

	public void addDataSourceChangeListener(DataSourceChangeListener listener) {
		listeners.add(listener);
	}

	public void removeAllDataSourceChangeListeners() {
		listeners.clear();
	}
}
