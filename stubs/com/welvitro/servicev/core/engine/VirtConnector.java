// Stand-in for the virtualization engine's connector type (engine core, not rebuilt).
package com.welvitro.servicev.core.engine;

import org.eclipse.jetty.server.Connector;

public interface VirtConnector extends Connector {
	void applyThreadPoolConstraints();

	void applyConnectionBandwidth();
}
