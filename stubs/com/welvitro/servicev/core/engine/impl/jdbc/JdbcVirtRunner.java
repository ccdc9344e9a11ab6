// Stand-in for the virtualization engine's JDBC virt runner (engine core, not rebuilt): it runs the
// connector of its virt.
package com.welvitro.servicev.core.engine.impl.jdbc;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.servicev.core.engine.VirtRunner;
import com.welvitro.servicev.jdbc.driver.JdbcVirtConnector;

public class JdbcVirtRunner implements VirtRunner {
	private final JdbcVirt virt;
	private final JdbcVirtConnector connector;

	public JdbcVirtRunner(JdbcVirt virt, JdbcVirtConnector connector, ReadyApiEventBus eventBus) {
		this.virt = virt;
		this.connector = connector;
	}

	@Override
	public String getName() {
		return virt.getName();
	}

	public JdbcVirt getVirt() {
		return virt;
	}

	public JdbcVirtConnector getConnector() {
		return connector;
	}

	public void doRun() throws Exception {
		connector.start();
	}

	public void onStop() {
		connector.stop();
	}
}
