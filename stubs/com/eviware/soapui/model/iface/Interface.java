// Stand-in for the host desktop tool's API interface.
package com.eviware.soapui.model.iface;

import com.eviware.soapui.model.ModelItem;

public interface Interface extends ModelItem {
	String getTechnicalId();
}
