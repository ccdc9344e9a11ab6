/*
 * Copies five facts from a live DatabaseMetaData into final String fields at construction. The
 * snapshot can then be read and serialized without the connection that produced it.
 */
package com.welvitro.servicev.jdbc.driver;

import java.io.Serializable;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * What a JDBC virt tells of the database it stands for: product, driver and address, read once from
 * the real database.
 */
public class SerializableDatabaseMetaData implements Serializable
{
	private final String databaseProductName;
	private final String databaseProductVersion;
	private final String driverName;
	private final String driverVersion;
	private final String url;

	/**
	 * All five getters on the live metadata run here, so any SQLException from the driver fails
	 * the construction rather than a later getter.
	 */
	public SerializableDatabaseMetaData( DatabaseMetaData metaData ) throws SQLException
	{
		databaseProductName = metaData.getDatabaseProductName();
		databaseProductVersion = metaData.getDatabaseProductVersion();
		driverName = metaData.getDriverName();
		driverVersion = metaData.getDriverVersion();
		url = metaData.getURL();
	}

	public String getDatabaseProductName()
	{
		return databaseProductName;
	}

	public String getDatabaseProductVersion()
	{
		return databaseProductVersion;
	}

	public String getDriverName()
	{
		return driverName;
	}

	public String getDriverVersion()
	{
		return driverVersion;
	}

	public String getURL()
	{
		return url;
	}
}
