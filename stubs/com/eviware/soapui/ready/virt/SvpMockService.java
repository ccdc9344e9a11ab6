// Stand-in for the host desktop tool's virt mock service type.
package com.eviware.soapui.ready.virt;

import com.eviware.soapui.model.ModelItem;

public interface SvpMockService extends ModelItem {
}
