/*
 * Checks that the JDBC response inspector's table edits the result set held by a JdbcMockResponse
 * through its popup menu, and that the message editor's modification-count field accepts only
 * valid values. Rows come from an in-memory H2 table copied into a SerializableResultSet. After
 * each menu action, names re-reads the response to see the stored rows. clickRow and menu drive
 * the table's own listeners and popup items directly, so every action runs on the calling thread.
 */
package com.welvitro.servicev.view.virt.inspectors.jdbc;

import com.welvitro.ready.SwingSupport;
import com.welvitro.servicev.core.model.impl.jdbc.JdbcMockResponse;
import com.welvitro.servicev.jdbc.driver.SerializableResultSet;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JdbcResponseEditorTest {
	/**
	 * Walks the response's result set to the end and renders each row as NAME/ID; a null ID comes
	 * out as "null", as in "Max/null".
	 */
	private static List<String> names(JdbcMockResponse response) throws Exception {
		List<String> names = new ArrayList<>();
		ResultSet resultSet = response.getResultSet();
		while (resultSet.next()) {
			names.add(resultSet.getString("NAME") + "/" + resultSet.getObject("ID"));
		}
		return names;
	}

	/**
	 * The click lands 2 pixels into the requested row: with a 16-pixel row height, row 1 gives y =
	 * 18. Each mouse listener is called directly instead of posting the event, so selection
	 * happens before this method returns.
	 */
	private static void clickRow(JTable table, int row) {
		MouseEvent click = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, row * table.getRowHeight() + 2, 1, false);
		for (MouseListener listener : table.getMouseListeners()) {
			listener.mouseClicked(click);
		}
	}

	/**
	 * Clicks every popup item whose text matches exactly; a label that matches nothing does
	 * nothing at all.
	 */
	private static void menu(JTable table, String item) {
		for (java.awt.Component component : table.getComponentPopupMenu().getComponents()) {
			if (component instanceof JMenuItem && item.equals(((JMenuItem) component).getText())) {
				((JMenuItem) component).doClick();
			}
		}
	}

	@Test
	public void editsTheRowsTheResponseHolds() throws Exception {
		JdbcMockResponse response = new JdbcMockResponse("Pets");
		// The connection is closed at the end of this block, so every later read of the response
		// happens after the database connection is gone.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:editor")) {
			connection.createStatement().execute("CREATE TABLE pets (id INT, name VARCHAR(20))");
			try (PreparedStatement insert = connection.prepareStatement("INSERT INTO pets (id, name) VALUES (?, ?), (?, ?)")) {
				insert.setInt(1, 1);
				insert.setString(2, "Rex");
				insert.setInt(3, 2);
				insert.setString(4, "Tom");
				insert.executeUpdate();
			}
			// Ordering by id fixes the row order as Rex (1) then Tom (2).
			response.setResultSet(new SerializableResultSet(connection.createStatement().executeQuery("SELECT id, name FROM pets ORDER BY id")));
		}
		// Takes the first JTable found inside the inspector's component.
		JTable table = SwingSupport.find(new JdbcResponseInspector(response, true).getComponent(), JTable.class).get(0);
		assertEquals(2, table.getRowCount());
		// Column 1 is NAME because the query selects id before name.
		assertEquals("Tom", table.getValueAt(1, 1));

		// Selecting row 1 makes Tom the row that Clone Row copies; the copy is placed right after
		// it.
		clickRow(table, 1);
		menu(table, "Clone Row");
		assertEquals(List.of("Rex/1", "Tom/2", "Tom/2"), names(response));
		// The empty row is expected at index 2, ahead of the clone, which moves to index 3.
		// Setting column 1 through the model fills in NAME only, so its ID stays null.
		menu(table, "Add Empty Row");
		table.getModel().setValueAt("Max", 2, 1);
		assertEquals(List.of("Rex/1", "Tom/2", "Max/null", "Tom/2"), names(response));
		// Rows 0 and 1 (Rex and the original Tom) are removed, leaving the new row and the clone.
		table.setRowSelectionInterval(0, 1);
		menu(table, "Remove Rows");
		assertEquals(List.of("Max/null", "Tom/2"), names(response));
	}

	@Test
	public void editsTheModificationCount() {
		// Typing 5 is stored at once; -2 is rejected and the count stays 5.
		JdbcMockResponse response = new JdbcMockResponse("Update");
		response.setModificationCount(1);
		JTextField count = SwingSupport.find(new JdbcResponseMessageEditor(response, true), JTextField.class).get(0);
		count.setText("5");
		assertEquals(Integer.valueOf(5), response.getModificationCount());
		count.setText("-2");
		assertEquals(Integer.valueOf(5), response.getModificationCount());
	}
}
