// Stand-in for the virtualization engine's virt item (engine core, not rebuilt), and the data source types
// a virt takes.
package com.welvitro.servicev.core.model;

import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;

import java.util.List;

public interface VirtItem {
	List<String> SUPPORTED_DATA_SOURCES = List.of(GridDataSource.TYPE, DataGeneratorDataSource.TYPE);

	String getName();

	Virt getVirt();

	String getUrl();

	default String getTitle() {
		return getName();
	}

	default String getVirtID() {
		return getName();
	}

	default boolean isTitleEditable() {
		return false;
	}

	default boolean supportsDataSources() {
		return false;
	}

	default void setDescription(String description) {
	}

	void release();
}
