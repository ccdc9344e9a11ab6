// Stand-in for the host desktop tool's API discovery page base: the project, the inspectors and the
// discovery session it shows.
package com.eviware.soapui.impl.rest.discovery;

import com.eviware.soapui.impl.rest.panels.discovery.DiscoveryInspectorFactory;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryFilterItemBase;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryTransactionView;
import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.support.MessageSupport;

import java.awt.Component;

public abstract class DiscoveryProvider {
	protected static final MessageSupport messages = MessageSupport.getMessages(DiscoveryProvider.class);
	protected final WsdlProjectPro project;
	protected final DiscoveryInspectorFactory inspectorFactory;
	protected final DiscoveryItem discoveryItem = new DiscoveryItem();

	protected DiscoveryProvider(WsdlProjectPro project, DiscoveryInspectorFactory inspectorFactory) {
		this.project = project;
		this.inspectorFactory = inspectorFactory;
	}

	public DiscoveryItem getDiscoveryItem() {
		return discoveryItem;
	}

	public abstract Component getProxyActionsPanel();

	public abstract Component getBrowserActionsPanel();

	public abstract DiscoveryFilterItemBase getFilterItem(Runnable runnable);

	public abstract DiscoveryTransactionView getDiscoveryTransactionView();
}
