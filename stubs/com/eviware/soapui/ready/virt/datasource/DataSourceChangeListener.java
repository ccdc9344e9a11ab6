// Stand-in for the host desktop tool's listener on a virt's data sources: told of a data source added.
package com.eviware.soapui.ready.virt.datasource;

public interface DataSourceChangeListener {
	void dataSourceAdded(String dataSourceName);
}
