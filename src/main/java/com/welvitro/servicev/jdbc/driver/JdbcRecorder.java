/*
 * Declares the calls that a JDBC virt's driver passes through a recorder. The query methods take a
 * StatementKey naming the statement and a Callable that performs the real JDBC call, leaving the
 * recorder to decide what to answer.
 */
package com.welvitro.servicev.jdbc.driver;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Records what a real database answers while a JDBC virt routes to it, and answers from the record
 * when it does not.
 */
public interface JdbcRecorder
{
	boolean isRouteModeEnabled();

	void setRouteModeEnabled( boolean routing );

	void setActiveObjectId( int objectId );

	void clearActiveObjectId();

	ResultSet handleReadQuery( StatementKey key, Callable<ResultSet> callback ) throws SQLException;

	int handleWriteQuery( StatementKey key, Callable<Integer> callback ) throws SQLException;

	Object handleGetOutParameter( StatementKey key, Object param, Callable<Object> callback ) throws SQLException;

	/**
	 * Unlike the read and write handlers, handleExecute, getResultSet and getUpdateCount declare
	 * no SQLException. Failures of their callbacks therefore cannot reach callers as checked SQL
	 * errors.
	 */
	boolean handleExecute( StatementKey key, Callable<Boolean> callback );

	ResultSet getResultSet( StatementKey key, Callable<ResultSet> callback );

	Object handleGenericJdbcCall( Callable<Object> callback ) throws SQLException;

	SerializableDatabaseMetaData getDatabaseMetaData( Callable<DatabaseMetaData> callback ) throws SQLException;

	int getUpdateCount( StatementKey key, Callable<Integer> callback );

	void updateResultSet( SerializableResultSet serializableResultSet ) throws SQLException;
}
