/*
 * Checks that the virt table header renderer shows a sort arrow only on the sorted column and
 * gives header cells a fixed preferred height.
 */
package com.welvitro.servicev.view.virt;

import javax.swing.JLabel;

import org.jdesktop.swingx.JXTable;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class VirtTableCellHeaderRendererTest {
	@Test
	public void onlyTheSortedColumnShowsAnArrow() {
		JXTable table = new JXTable(new Object[][] { { "b", "x" }, { "a", "y" } }, new Object[] { "Name", "Path" });
		// Sorts by column 0 only, so "Path" stays unsorted.
		table.toggleSortOrder(0);
		VirtTableCellHeaderRenderer renderer = new VirtTableCellHeaderRenderer();
		// Row -1 stands for the header row in a table cell renderer call.
		JLabel sorted = (JLabel) renderer.getTableCellRendererComponent(table, "Name", false, false, -1, 0);
		assertNotNull(sorted.getIcon());
		// A preferred header height of 55 pixels is expected.
		assertEquals(55, sorted.getPreferredSize().height);
		JLabel unsorted = (JLabel) renderer.getTableCellRendererComponent(table, "Path", false, false, -1, 1);
		assertNull(unsorted.getIcon());
	}
}
