// Stand-in for the virtualization engine's JDBC response as views read it (engine core, not rebuilt).
package com.welvitro.servicev.core.model.impl.jdbc;

import com.welvitro.servicev.jdbc.driver.SerializableResultSet;

import java.sql.SQLException;
import java.util.Map;
import java.util.Optional;

public interface JdbcMockResponseView {
	String getName();

	void setName(String name);

	SerializableResultSet getResultSet() throws SQLException;

	Integer getModificationCount();

	Optional<Boolean> getExecuteResult();

	boolean hasOutputParameters();

	Map<Integer, Object> getIndexedOutParameters();

	void setIndexedOutParameters(Map<Integer, Object> parameters);

	Map<String, Object> getNamedOutParameters();

	void setNamedOutParameters(Map<String, Object> parameters);
}
