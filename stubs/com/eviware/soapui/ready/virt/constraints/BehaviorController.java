// Stand-in for the host desktop tool's controller of a virt's network and thread behaviour.
package com.eviware.soapui.ready.virt.constraints;

import org.eclipse.jetty.util.thread.ThreadPool;

public interface BehaviorController {
	ThreadPool getThreadPool();

	void addConnection(VirtConnection connection);

	void removeConnections(VirtConnection connection);

	void applyConnectionBandwidth();

	void closeConnection();
}
