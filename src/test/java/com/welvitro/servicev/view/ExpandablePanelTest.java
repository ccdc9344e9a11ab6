/*
 * Checks ExpandablePanel's accordion behaviour. Added items start hidden, and each gets a title
 * label carrying the item's component name. getItem looks items up by that name. Clicking a title
 * toggles its item, and setCurrentItem opens one item while the others stay closed.
 */
package com.welvitro.servicev.view;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ExpandablePanelTest {
	@Test
	public void itemsStartCollapsedAndOpenByTitleClickOrByName() throws Exception {
		ExpandablePanel<JPanel> panel = new ExpandablePanel<>();
		JPanel hardware = new JPanel();
		hardware.setName("Hardware");
		JPanel network = new JPanel();
		network.setName("Network");
		panel.addItem(hardware);
		panel.addItem(network);
		assertFalse(hardware.isVisible());
		assertFalse(network.isVisible());
		assertSame(network, panel.getItem("Network"));
		// An unknown name gives null.
		assertNull(panel.getItem("Errors"));

		JLabel title = com.welvitro.ready.SwingSupport.find(panel, JLabel.class).stream()
				.filter(label -> "Hardware".equals(label.getText())).findFirst().get();
		// The title's listeners are called directly with a synthetic click, so no window has to be
		// shown; a second identical click closes the item again.
		MouseEvent click = new MouseEvent(title, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
		for (MouseListener listener : title.getMouseListeners()) {
			listener.mouseClicked(click);
		}
		assertTrue(hardware.isVisible());
		for (MouseListener listener : title.getMouseListeners()) {
			listener.mouseClicked(click);
		}
		assertFalse(hardware.isVisible());

		panel.setCurrentItem("Network");
		// Drains the event queue so that any work setCurrentItem queued on the event thread has
		// run before the checks.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(network.isVisible());
		assertFalse(hardware.isVisible());
	}
}
