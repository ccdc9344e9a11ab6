// Stand-in for the host desktop tool's version-control integration.
package com.eviware.soapui.plugins.vcs;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

public interface VcsIntegration {
	boolean isActivatedFor(WsdlProjectPro project);

	void disconnectFromRemoteRepository(WsdlProjectPro project);
}
