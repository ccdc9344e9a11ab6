// Stand-in for the host desktop tool's choice of discovered transactions: the session, the project, the
// inspectors and what to do once the user has chosen.
package com.eviware.soapui.impl.rest.panels.discovery.base;

import com.eviware.soapui.impl.rest.discovery.DiscoveryItem;
import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;

public abstract class DiscoveryFilterItemBase {
	protected final DiscoveryItem discoveryItem;
	protected final WsdlProjectPro project;
	protected final Runnable onChosen;
	protected final DiscoveryInspectorFactory inspectorFactory;

	protected DiscoveryFilterItemBase(DiscoveryItem discoveryItem, WsdlProjectPro project, Runnable onChosen,
			DiscoveryInspectorFactory inspectorFactory) {
		this.discoveryItem = discoveryItem;
		this.project = project;
		this.onChosen = onChosen;
		this.inspectorFactory = inspectorFactory;
	}

	public DiscoveryItem getDiscoveryItem() {
		return discoveryItem;
	}
}
