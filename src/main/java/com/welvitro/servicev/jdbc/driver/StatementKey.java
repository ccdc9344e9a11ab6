/*
 * Identifies a recorded statement by schema, catalog and SQL text, and serves as the lookup key in
 * the recorder's maps. equals and hashCode use all three fields, treating null as equal only to
 * null, so identical SQL under a different schema or catalog is a separate entry.
 */
package com.welvitro.servicev.jdbc.driver;

public class StatementKey
{
	private final String schema;
	private final String catalog;
	private final String sql;

	public StatementKey( String schema, String catalog, String sql )
	{
		this.schema = schema;
		this.catalog = catalog;
		this.sql = sql;
	}

	public String getCatalog()
	{
		return catalog;
	}

	public String getSchema()
	{
		return schema;
	}

	public String getSql()
	{
		return sql;
	}

	@Override
	public boolean equals( Object o )
	{
		if( this == o ) {
			return true;
		}
		// Comparing getClass means a subclass instance is never equal to a plain StatementKey.
		if( o == null || getClass() != o.getClass() ) {
			return false;
		}

		StatementKey that = (StatementKey) o;

		if( schema != null ? !schema.equals( that.schema ) : that.schema != null ) {
			return false;
		}
		if( catalog != null ? !catalog.equals( that.catalog ) : that.catalog != null ) {
			return false;
		}
		return sql != null ? sql.equals( that.sql ) : that.sql == null;

	}

	@Override
	public int hashCode()
	{
		// Combines the three hashes with the usual 31 multiplier; a null field contributes 0,
		// matching the null handling in equals.
		int result = schema != null ? schema.hashCode() : 0;
		result = 31 * result + ( catalog != null ? catalog.hashCode() : 0 );
		result = 31 * result + ( sql != null ? sql.hashCode() : 0 );
		return result;
	}

	@Override
	public String toString()
	{
		// Produces text such as schema='public', catalog='null', sql='SELECT 1', with nulls
		// printed as null; this is the form seen in the recorder's exception messages.
		final StringBuilder sb = new StringBuilder( "" );
		sb.append( "schema='" ).append( schema ).append( '\'' );
		sb.append( ", catalog='" ).append( catalog ).append( '\'' );
		sb.append( ", sql='" ).append( sql ).append( '\'' );
		return sb.toString();
	}
}
