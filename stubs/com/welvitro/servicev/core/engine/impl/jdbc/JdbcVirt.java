// Stand-in for the virtualization engine's JDBC virt (engine core, not rebuilt): its name and port.
package com.welvitro.servicev.core.engine.impl.jdbc;

import com.welvitro.servicev.core.model.Virt;

public class JdbcVirt implements Virt {
	private final String name;
	private final int port;

	public JdbcVirt(String name, int port) {
		this.name = name;
		this.port = port;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getPort() {
		return port;
	}
}
