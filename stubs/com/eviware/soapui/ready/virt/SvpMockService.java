// Stand-in for the host desktop tool's virt mock service type: its description, scripts, operations, data
// sources and the analytics parameters that name it.
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.ready.virt.datasource.VirtDataSourceContainer;

import java.util.List;

public interface SvpMockService extends ModelItem {
	String getDescription();

	void setDescription(String description);

	String getStartScript();

	void setStartScript(String script);

	String getStopScript();

	void setStopScript(String script);

	String getOnRequestScript();

	void setOnRequestScript(String script);

	String getAfterRequestScript();

	void setAfterRequestScript(String script);

	List<? extends MockOperation> getMockOperationList();

	VirtDataSourceContainer getDataSources();

	String[] getCompleteAnalyticsStrings();
}
