/*
 * Shows the virtual server dialog twice, first filled in and confirmed with OK, then edited and
 * dismissed with Cancel. Each time it is made visible from a later event so the test thread can
 * wait for it and drive its fields.
 */
package com.welvitro.servicev.controller.virt.dialog;

import com.welvitro.ready.SwingSupport;
import com.welvitro.soapui.ui.components.textfield.TextField;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CreateVirtServerDialogTest {
	@Test
	public void okHandsOnTheNameAndUrlAndCancelHandsOnNothing() throws Exception {
		CreateVirtServerDialog dialog = new CreateVirtServerDialog();
		SwingUtilities.invokeLater(() -> dialog.setVisible(true));
		SwingSupport.waitForWindow(CreateVirtServerDialog.class, shown -> shown == dialog);
		List<TextField> fields = SwingSupport.find(dialog.getContentPane(), TextField.class);
		// The fields must have been laid out with real sizes rather than left at zero.
		assertTrue(fields.get(0).getWidth() > 100 && fields.get(1).getHeight() > 0);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("staging");
			fields.get(1).setText("http://127.0.0.1:9090");
		});
		SwingSupport.click(dialog.getContentPane(), "OK");
		assertTrue(dialog.isOkClick());
		assertEquals("staging", dialog.getServerName());
		assertEquals("http://127.0.0.1:9090", dialog.getServerHost());

		CreateVirtServerDialog cancelled = new CreateVirtServerDialog();
		SwingUtilities.invokeLater(() -> cancelled.setVisible(true));
		SwingSupport.waitForWindow(CreateVirtServerDialog.class, shown -> shown == cancelled);
		SwingUtilities.invokeAndWait(() -> SwingSupport.find(cancelled.getContentPane(), TextField.class).get(0).setText("ignored"));
		SwingSupport.click(cancelled.getContentPane(), "Cancel");
		assertFalse(cancelled.isOkClick());
		// Text typed before Cancel is not handed on, so the name reads null.
		assertNull(cancelled.getServerName());
	}
}
