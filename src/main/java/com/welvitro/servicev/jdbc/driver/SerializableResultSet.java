package com.welvitro.servicev.jdbc.driver;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import lombok.experimental.Delegate;

/**
 * A result set held in memory (the JDK's cached row set), so it can be kept, copied and sent on after
 * the statement that made it is closed.
 */
public class SerializableResultSet implements ResultSet, Serializable
{
	@Delegate( types = ResultSet.class )
	private final CachedRowSet rows;

	/**
	 * A result set without rows.
	 */
	public SerializableResultSet() throws SQLException
	{
		rows = RowSetProvider.newFactory().createCachedRowSet();
	}

	public SerializableResultSet( ResultSet resultSet ) throws SQLException
	{
		this();
		rows.populate( resultSet );
	}

	/**
	 * A copy with its own cursor.
	 */
	public SerializableResultSet( SerializableResultSet original ) throws SQLException
	{
		rows = original.rows.createCopy();
	}
}
