// Stand-in for the virtualization engine's JDBC response (engine core, not rebuilt): the result set, the
// modification count or the execute result and output parameters it answers with.
package com.welvitro.servicev.core.model.impl.jdbc;

import com.welvitro.servicev.jdbc.driver.SerializableResultSet;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class JdbcMockResponse implements JdbcMockResponseView {
	private String name;
	private SerializableResultSet resultSet;
	private Integer modificationCount;
	private Boolean executeResult;
	private Map<Integer, Object> indexedOutParameters = new LinkedHashMap<>();
	private Map<String, Object> namedOutParameters = new LinkedHashMap<>();

	public JdbcMockResponse(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public SerializableResultSet getResultSet() {
		return resultSet;
	}

	public void setResultSet(SerializableResultSet resultSet) {
		this.resultSet = resultSet;
	}

	@Override
	public Integer getModificationCount() {
		return modificationCount;
	}

	public void setModificationCount(int modificationCount) {
		this.modificationCount = modificationCount;
	}

	@Override
	public Optional<Boolean> getExecuteResult() {
		return Optional.ofNullable(executeResult);
	}

	public void setExecuteResult(boolean executeResult) {
		this.executeResult = executeResult;
	}

	@Override
	public boolean hasOutputParameters() {
		return !indexedOutParameters.isEmpty() || !namedOutParameters.isEmpty();
	}

	@Override
	public Map<Integer, Object> getIndexedOutParameters() {
		return indexedOutParameters;
	}

	@Override
	public void setIndexedOutParameters(Map<Integer, Object> parameters) {
		indexedOutParameters = parameters;
	}

	@Override
	public Map<String, Object> getNamedOutParameters() {
		return namedOutParameters;
	}

	@Override
	public void setNamedOutParameters(Map<String, Object> parameters) {
		namedOutParameters = parameters;
	}
}
