/*
 * Checks how SelectRoutingUrlPanel validates the typed recording URL and splits it into the
 * endpoint and path entries of the wizard context. An empty field or text that is not a URL keeps
 * the panel from proceeding.
 */
package com.welvitro.servicev.ui;

import com.welvitro.ready.SwingSupport;

import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SelectRoutingUrlPanelTest {
	@Test
	public void theTypedUrlIsSplitIntoEndpointAndPathForTheWizard() {
		SelectRoutingUrlPanel panel = new SelectRoutingUrlPanel("New virt", "Record a real API");
		JTextField url = SwingSupport.find(panel, JTextField.class).get(0);
		assertFalse(panel.proceed());

		url.setText("not a url");
		assertFalse(panel.isReadyToProceed());

		url.setText("127.0.0.1:8080/pets?kind=cat");
		assertTrue(panel.isReadyToProceed());
		assertTrue(panel.proceed());
		assertEquals("http://127.0.0.1:8080", panel.getContext().get(SelectRoutingUrlPanel.RECORDING_TARGET_ENDPOINT));
		assertEquals("/pets?kind=cat", panel.getContext().get(SelectRoutingUrlPanel.RECORDING_TARGET_PATH));

		// An explicit https scheme is kept, and proceeding again overwrites both context entries.
		url.setText("https://127.0.0.1/api");
		assertTrue(panel.proceed());
		assertEquals("https://127.0.0.1", panel.getContext().get(SelectRoutingUrlPanel.RECORDING_TARGET_ENDPOINT));
		assertEquals("/api", panel.getContext().get(SelectRoutingUrlPanel.RECORDING_TARGET_PATH));
	}
}
