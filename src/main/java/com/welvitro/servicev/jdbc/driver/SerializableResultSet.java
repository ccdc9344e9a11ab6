package com.welvitro.servicev.jdbc.driver;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.List;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;
import lombok.experimental.Delegate;

/**
 * A result set held in memory (the JDK's cached row set), so it can be kept, copied and sent on after
 * the statement that made it is closed.
 */
public class SerializableResultSet implements ResultSet, Serializable
{
	/**
	 * Lombok generates every ResultSet method as a call on rows; the in-memory row set is the
	 * whole state.
	 */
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
		// populate reads the rows from the source's current cursor onward; afterwards the source
		// can be closed.
		rows.populate( resultSet );
	}

	/**
	 * Rows of the columns the metadata describes, in the order given.
	 */
	public SerializableResultSet( ResultSetMetaData metaData, List<Object[]> values ) throws SQLException
	{
		this();
		// A fresh metadata object is set, then filled column by column from the given metadata.
		rows.setMetaData( new RowSetMetaDataImpl() );
		RowSetMetaDataImpl copy = (RowSetMetaDataImpl)rows.getMetaData();
		copy.setColumnCount( metaData.getColumnCount() );
		for( int column = 1; column <= metaData.getColumnCount(); column++ ) {
			copy.setColumnName( column, metaData.getColumnName( column ) );
			copy.setColumnLabel( column, metaData.getColumnLabel( column ) );
			copy.setColumnType( column, metaData.getColumnType( column ) );
			copy.setColumnTypeName( column, metaData.getColumnTypeName( column ) );
			// Every column is marked nullable, so inserting a null value is accepted whatever the
			// source said.
			copy.setNullable( column, ResultSetMetaData.columnNullable );
		}
		for( Object[] value : values ) {
			// The row set puts an inserted row after its current row, so the cursor goes to the last
			// row first.
			rows.last();
			rows.moveToInsertRow();
			for( int column = 0; column < value.length; column++ ) {
				// Value index 0 goes to column 1; a row shorter than the column count leaves the
				// trailing columns unset.
				rows.updateObject( column + 1, value[column] );
			}
			rows.insertRow();
			// Back to the current row, so the next rows.last() finds the row just inserted.
			rows.moveToCurrentRow();
		}
		// The cursor starts before the first row, as on a freshly returned result set.
		rows.beforeFirst();
	}

	/**
	 * A copy with its own cursor.
	 */
	public SerializableResultSet( SerializableResultSet original ) throws SQLException
	{
		// createCopy gives the same rows with a separate cursor; reading the copy leaves the
		// original's position alone.
		rows = original.rows.createCopy();
	}
}
