// Stand-in for the virtualization engine's holder of a JMS connection (engine core, not rebuilt).
package com.welvitro.servicev.core.model.impl.jms;

import com.eviware.soapui.ready.jms.JmsConnectionConfiguration;

public interface JmsConfigurationHolder {
	JmsConnectionConfiguration getManualJmsConfiguration();

	String getJmsServerName();

	void setJmsServerName(String name);

	void setJmsServerConfiguration(String serverName);
}
