// Stand-in for the virtualization engine's logged JDBC exchange (engine core, not rebuilt): the statement
// that came in and the response given, if any.
package com.welvitro.servicev.core.model.impl.jdbc;

import com.eviware.soapui.model.iface.MessageContainer;

public class JdbcMessageExchange implements MessageContainer {
	private final String sql;
	private final JdbcMockResponseView response;
	private final long timestamp;

	public JdbcMessageExchange(String sql, JdbcMockResponseView response, long timestamp) {
		this.sql = sql;
		this.response = response;
		this.timestamp = timestamp;
	}

	public String getSql() {
		return sql;
	}

	public JdbcMockResponseView getResponse() {
		return response;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}
}
