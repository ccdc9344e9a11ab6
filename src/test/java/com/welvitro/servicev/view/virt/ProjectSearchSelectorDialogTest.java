/*
 * Drives ProjectSearchSelectorDialog over three project names, with "Orders" as the current one.
 * Typing in the search field filters the list without regard to case, and Ok picks the first
 * match. A filter with no match disables Ok, and Cancel then keeps the current project. Clearing
 * the filter keeps the item that was selected while filtering.
 */
package com.welvitro.servicev.view.virt;

import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.util.search.SearchField;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ProjectSearchSelectorDialogTest {
	@Test
	public void theFilterPicksTheFirstMatchAndCancelKeepsTheCurrentProject() throws Exception {
		ProjectSearchSelectorDialog dialog = open();
		SearchField search = SwingSupport.find(dialog.getContentPane(), SearchField.class).get(0);
		// "PET" matches "Pets" and "Petstore v2" regardless of case, which gives two rows.
		SwingUtilities.invokeAndWait(() -> search.setText("PET"));
		JList<?> list = SwingSupport.find(dialog.getContentPane(), JList.class).get(0);
		assertEquals(2, list.getModel().getSize());
		SwingSupport.click(dialog.getContentPane(), "Ok");
		// The first match, "Pets", is the one chosen.
		assertEquals("Pets", dialog.getSelectedProject());

		ProjectSearchSelectorDialog cancelled = open();
		SwingUtilities.invokeAndWait(() -> SwingSupport.find(cancelled.getContentPane(), SearchField.class).get(0).setText("none"));
		AbstractButton ok = SwingSupport.find(cancelled.getContentPane(), AbstractButton.class).stream()
				.filter(button -> "Ok".equals(button.getText())).findFirst().get();
		// With no match there is nothing to pick, so Ok is off.
		assertFalse(ok.isEnabled());
		SwingSupport.click(cancelled.getContentPane(), "Cancel");
		// Cancel leaves the selection at the current project, "Orders".
		assertEquals("Orders", cancelled.getSelectedProject());

		ProjectSearchSelectorDialog cleared = open();
		SearchField clearedSearch = SwingSupport.find(cleared.getContentPane(), SearchField.class).get(0);
		SwingUtilities.invokeAndWait(() -> clearedSearch.setText("v2"));
		SwingUtilities.invokeAndWait(() -> clearedSearch.setText(""));
		SwingSupport.click(cleared.getContentPane(), "Ok");
		// "v2" selects "Petstore v2", and clearing the filter afterwards does not move the
		// selection back.
		assertEquals("Petstore v2", cleared.getSelectedProject());
	}

	/**
	 * Builds a new dialog each time and shows it from the event queue; waitForWindow returns this
	 * same instance once it is showing.
	 */
	private static ProjectSearchSelectorDialog open() throws Exception {
		ProjectSearchSelectorDialog dialog = new ProjectSearchSelectorDialog(List.of("Pets", "Orders", "Petstore v2"), "Orders");
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		return SwingSupport.waitForWindow(ProjectSearchSelectorDialog.class, shown -> shown == dialog);
	}
}
