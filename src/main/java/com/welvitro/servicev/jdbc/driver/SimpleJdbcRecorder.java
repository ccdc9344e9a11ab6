/*
 * Records JDBC results in memory while route mode is on and replays them when it is off. Read
 * results, write counts and out-parameter values each live in a map keyed by StatementKey. In
 * route mode the real call runs through the supplied Callable and its result is stored; in replay
 * mode only stored values are served, and a missing entry raises SQLException. Read results are
 * copied into SerializableResultSet so each caller gets its own cursor over the shared stored
 * copy. The maps are plain HashMaps with no locking of their own.
 */
package com.welvitro.servicev.jdbc.driver;

import java.io.Serializable;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class SimpleJdbcRecorder implements JdbcRecorder
{
	/**
	 * True means real calls run through the callbacks and are recorded; false means only recorded
	 * values are replayed.
	 */
	private boolean routing;
	/**
	 * Chooses what handleResultSet returns when a routed call produced no result set; any policy
	 * other than the two named cases throws.
	 */
	private NoResultPolicy stubbingPolicy = NoResultPolicy.RETURN_EMPTY_RESULT_SET;

	private Map<StatementKey, SerializableResultSet> cachedResultsBySql = new HashMap<>();
	private Map<StatementKey, Integer> recordedModificationCounts = new HashMap<>();
	/**
	 * Per statement, the out-parameter values keyed by the param object passed to
	 * handleGetOutParameter.
	 */
	private Map<StatementKey, Map<Object, Serializable>> cachedParametersBySql = new HashMap<>();
	/**
	 * Last metadata captured in route mode; it stays null until the first route-mode call.
	 */
	private SerializableDatabaseMetaData metaData;

	private ResultSet handleResultSet( String sql, ResultSet resultSet ) throws SQLException
	{
		if( resultSet != null ) {
			return resultSet;
		}

		switch( stubbingPolicy ) {
			case RETURN_EMPTY_RESULT_SET:
				return new SerializableResultSet();
			case RETURN_NULL:
				return null;
			default:
				throw new SQLException( "No recorded result found for SQL: " + sql );
		}
	}

	private void addResultSet( StatementKey key, ResultSet resultSet ) throws SQLException
	{
		cachedResultsBySql.put( key, new SerializableResultSet( resultSet ) );
	}

	/**
	 * Returns a fresh copy of the stored set with its cursor rewound, or null when nothing is
	 * stored. Locking the stored set keeps concurrent callers from moving its cursor between the
	 * rewind and the copy.
	 */
	private ResultSet findResultSet( StatementKey key ) throws SQLException
	{
		SerializableResultSet originalResult = cachedResultsBySql.get( key );
		if( originalResult != null ) {
			synchronized( originalResult ) {
				originalResult.beforeFirst();
				return new SerializableResultSet( originalResult );
			}
		}

		return null;
	}

	@Override
	public boolean isRouteModeEnabled()
	{
		return routing;
	}

	@Override
	public void setRouteModeEnabled( boolean routing )
	{
		this.routing = routing;
	}

	@Override
	public void setActiveObjectId( int objectId )
	{
	}

	@Override
	public void clearActiveObjectId()
	{
	}

	@Override
	public ResultSet handleReadQuery( StatementKey key, Callable<ResultSet> callback ) throws SQLException
	{
		// A stored result wins even in route mode, so each key reaches the real database only
		// until its first result is recorded.
		ResultSet findResult = findResultSet( key );
		if( findResult != null ) {
			return findResult;
		}

		if( !routing ) {
			throw new SQLException( "Query not matched: " + key );
		}

		try {
			ResultSet callResult = callback.call();
			// A non-null result is stored and then read back through findResultSet, so the caller
			// gets a copy and never consumes the stored cursor; a null result goes to the stubbing
			// policy.
			if( callResult != null && routing ) {
				addResultSet( key, callResult );
				return findResultSet( key );
			}
			else {
				return handleResultSet( key.getSql(), callResult );
			}
		}
		catch( SQLException e ) {
			// SQLException passes through unchanged; only other exceptions are wrapped.
			throw e;
		}
		catch( Exception e ) {
			throw new SQLException( "Error while processing read query", e );
		}
	}

	@Override
	public int handleWriteQuery( StatementKey key, Callable<Integer> callback ) throws SQLException
	{
		if( routing ) {
			try {
				Integer result = callback.call();
				// A later routed call with the same key overwrites the earlier count.
				recordedModificationCounts.put( key, result );
				return result;
			}
			catch( Exception e ) {
				throw new SQLException( "Error", e );
			}
		}
		else {
			Integer result = recordedModificationCounts.get( key );
			if( result != null ) {
				return result;
			}
			else {
				throw new SQLException( "Not virtualized: " + key );
			}
		}
	}

	@Override
	public Object handleGetOutParameter( StatementKey key, Object param, Callable<Object> callback ) throws SQLException
	{
		try {
			Map<Object, Serializable> params = cachedParametersBySql.get( key );
			// The per-key parameter map is created only in route mode, so in replay mode an
			// unknown statement fails below.
			if( params == null && routing ) {
				params = new HashMap<>();
				cachedParametersBySql.put( key, params );
			}

			if( params == null ) {
				throw new SQLException( "Query not matched: " + key );
			}
			else {
				Serializable value = params.get( param );
				// A stored null is never cached: in route mode the callback is asked again on the
				// next call, and in replay mode null is returned rather than an error.
				if( value == null && routing ) {
					value = (Serializable) callback.call();
					params.put( param, value );
				}

				return value;
			}
		}
		catch( SQLException e ) {
			throw e;
		}
		catch( Exception e ) {
			throw new SQLException( "Error while processing read query", e );
		}
	}

	@Override
	public boolean handleExecute( StatementKey key, Callable<Boolean> callback )
	{
		try {
			// Replay mode skips the callback and reports false.
			return routing ? callback.call() : false;
		}
		catch( Exception e ) {
			throw new IllegalStateException( "Error while processing execute", e );
		}
	}

	@Override
	public ResultSet getResultSet( StatementKey key, Callable<ResultSet> callback )
	{
		return null;
	}

	@Override
	public Object handleGenericJdbcCall( Callable<Object> callback ) throws SQLException
	{
		if( routing ) {
			try {
				return callback.call();
			}
			catch( Exception e ) {
				throw new SQLException( "Error", e );
			}
		}

		return null;
	}

	@Override
	public SerializableDatabaseMetaData getDatabaseMetaData( Callable<DatabaseMetaData> callback ) throws SQLException
	{
		if( routing ) {
			try {
				// Each route-mode call refreshes the stored metadata; replay mode returns the last
				// captured copy.
				metaData = new SerializableDatabaseMetaData( callback.call() );
			}
			catch( Exception e ) {
				throw new SQLException( e.toString() );
			}
		}

		return metaData;
	}

	@Override
	public int getUpdateCount( StatementKey key, Callable<Integer> callback )
	{
		return 0;
	}

	@Override
	public void updateResultSet( SerializableResultSet serializableResultSet ) throws SQLException
	{

	}

	/**
	 * Hands out the live map, so changes made through it affect what replay mode returns.
	 */
	public Map<StatementKey, Integer> getRecordedModificationCounts()
	{
		return recordedModificationCounts;
	}
}
