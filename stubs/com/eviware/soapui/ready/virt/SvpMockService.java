// Stand-in for the host desktop tool's virt mock service type: its description and scripts.
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.model.ModelItem;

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
}
