// Stand-in for the JDBC virt's database side (engine core, not rebuilt).
package com.welvitro.servicev.jdbc.driver;

import com.welvitro.servicev.core.engine.impl.jdbc.JdbcVirt;

import java.sql.SQLException;

public class JdbcVirtConnection {
	private final JdbcVirt virt;

	public JdbcVirtConnection(JdbcVirt virt) throws SQLException {
		this.virt = virt;
	}

	public JdbcVirt getVirt() {
		return virt;
	}
}
