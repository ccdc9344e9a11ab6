/*
 * Runs SimpleJdbcRecorder against an in-memory H2 database, in which each test creates a pets
 * table holding one row, id 1 named Rex. In route mode the recorder passes calls on to the
 * database and records the results under the statement key. With route mode off, it answers
 * recorded keys without calling the supplier and throws SQLException for keys it has not recorded.
 */
package com.welvitro.servicev.jdbc.driver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SimpleJdbcRecorderTest {
	private static final String SELECT = "SELECT name FROM pets WHERE id = ?";
	private static final String UPDATE = "UPDATE pets SET name = ? WHERE id = ?";
	private Connection connection;

	@Before
	public void setUp() throws SQLException {
		// H2 drops a named in-memory database when its last connection closes, so closing in
		// tearDown lets the next setUp create the table again.
		connection = DriverManager.getConnection("jdbc:h2:mem:recorder");
		connection.createStatement().execute("CREATE TABLE pets (id INT PRIMARY KEY, name VARCHAR(20))");
		try (PreparedStatement insert = connection.prepareStatement("INSERT INTO pets (id, name) VALUES (?, ?)")) {
			insert.setInt(1, 1);
			insert.setString(2, "Rex");
			insert.executeUpdate();
		}
	}

	@After
	public void tearDown() throws SQLException {
		connection.close();
	}

	/**
	 * The key the JDBC virt makes of a statement with its bound values.
	 */
	private static StatementKey key(String sql, Object... values) {
		// The third part joins the SQL with its bound values; for example, the select with 1 gives
		// "SELECT name FROM pets WHERE id = ? [1]".
		return new StatementKey("PUBLIC", "RECORDER", sql + " " + java.util.Arrays.toString(values));
	}

	private ResultSet select(int id) throws SQLException {
		// The statement is left open because the returned ResultSet is read after this method
		// returns.
		PreparedStatement statement = connection.prepareStatement(SELECT);
		statement.setInt(1, id);
		return statement.executeQuery();
	}

	private static String names(ResultSet resultSet) throws SQLException {
		StringBuilder names = new StringBuilder();
		while (resultSet.next()) {
			names.append(resultSet.getString("name"));
		}
		return names.toString();
	}

	@Test
	public void recordsWhileRoutingAndAnswersFromTheRecordAfterwards() throws Exception {
		SimpleJdbcRecorder recorder = new SimpleJdbcRecorder();
		recorder.setRouteModeEnabled(true);
		assertEquals("Rex", names(recorder.handleReadQuery(key(SELECT, 1), () -> select(1))));
		assertEquals(1, recorder.handleWriteQuery(key(UPDATE, "Max", 1), () -> {
			try (PreparedStatement update = connection.prepareStatement(UPDATE)) {
				update.setString(1, "Max");
				update.setInt(2, 1);
				return update.executeUpdate();
			}
		}));
		assertTrue(recorder.getDatabaseMetaData(connection::getMetaData).getDatabaseProductName().contains("H2"));

		recorder.setRouteModeEnabled(false);
		// The supplier throws, so the test fails if the recorder reaches for the database instead
		// of the record.
		assertEquals("Rex", names(recorder.handleReadQuery(key(SELECT, 1), () -> { throw new AssertionError("no database call"); })));
		// The recorded result is replayed a second time, and the supplier's null is ignored.
		assertEquals("Rex", names(recorder.handleReadQuery(key(SELECT, 1), () -> null)));
		// With route mode off, the update count recorded earlier, 1, is returned rather than the
		// supplier's 0.
		assertEquals(1, recorder.handleWriteQuery(key(UPDATE, "Max", 1), () -> 0));
		assertTrue(recorder.getDatabaseMetaData(() -> null).getDatabaseProductName().contains("H2"));
		assertFalse(recorder.handleExecute(key(SELECT, 1), () -> true));
		try {
			// Id 2 was never recorded, so the read fails with "Query not matched", while an
			// unrecorded update fails with "Not virtualized".
			recorder.handleReadQuery(key(SELECT, 2), () -> select(2));
			fail("an unrecorded query is answered");
		} catch (SQLException e) {
			assertTrue(e.getMessage().startsWith("Query not matched"));
		}
		try {
			recorder.handleWriteQuery(key(UPDATE, "Max", 2), () -> 1);
			fail("an unrecorded update is answered");
		} catch (SQLException e) {
			assertTrue(e.getMessage().startsWith("Not virtualized"));
		}
	}
}
