/*
 * Checks validation and saving in RouteToLiveConnectionSettingsDialog. Fields are found by
 * component name and filled through enter. The Save button stays disabled while any field check
 * fails. Clicking Save produces an HttpClientConfiguration built from the typed values.
 */
package com.welvitro.servicev.view;

import com.eviware.soapui.impl.HttpClientConfiguration;
import com.welvitro.ready.SwingSupport;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RouteToLiveConnectionSettingsDialogTest {
	@Test
	public void validSettingsAreSavedAndATakenNameOrBadPortKeepsSaveOff() {
		HttpClientConfiguration live = new HttpClientConfiguration.Builder().name("Live").host("127.0.0.1").port(80).build();
		// The existing "Live" setting is what the new name is checked against.
		RouteToLiveConnectionSettingsDialog dialog = new RouteToLiveConnectionSettingsDialog(List.of(live));
		AbstractButton save = button(dialog, "Save");
		// "live" differs from "Live" only in case and is still refused, as the visible "Name
		// already exists" marker shows, so the name check ignores case.
		enter(dialog, Map.of("nameField", "live", "targetServerField", "https://127.0.0.1", "portField", "8443",
				"connectionTimeoutField", "1000", "maxRetriesField", "3", "socketTimeoutField", "2000"));
		assertFalse(save.isEnabled());
		// The error is shown as a visible button carrying the message as its tooltip.
		assertTrue(SwingSupport.find(dialog.getContentPane(), AbstractButton.class).stream()
				.anyMatch(b -> b.isVisible() && "Name already exists".equals(b.getToolTipText())));

		// Fixing the name is not enough while the port is not a number.
		enter(dialog, Map.of("nameField", "Staging", "portField", "port"));
		assertFalse(save.isEnabled());
		enter(dialog, Map.of("portField", "8443"));
		assertTrue(save.isEnabled());
		save.doClick();
		HttpClientConfiguration saved = dialog.getConfiguration();
		assertEquals("Staging", saved.getName());
		// The scheme comes from the target server URL, and the stored host has it removed.
		assertEquals("https", saved.getOrInitializeHttpScheme());
		assertEquals("127.0.0.1", saved.getHost());
		assertEquals(8443, saved.getPort());
		// No keystore was entered, so none is set.
		assertNull(saved.getKeystorePath());
		assertEquals(3, saved.getMaxRetries());
	}

	/**
	 * Types each value and leaves its field, which runs the field's check.
	 */
	private static void enter(RouteToLiveConnectionSettingsDialog dialog, Map<String, String> values) {
		// Fields absent from the map keep their earlier text, so each call changes only what it
		// lists.
		for (JTextField field : SwingSupport.find(dialog.getContentPane(), JTextField.class)) {
			if (values.containsKey(field.getName())) {
				field.setText(values.get(field.getName()));
				for (FocusListener listener : field.getFocusListeners()) {
					// Focus listeners are called directly, so no real focus or visible window is
					// needed.
					listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
				}
			}
		}
	}

	/**
	 * Returns the first AbstractButton whose text matches exactly.
	 */
	private static AbstractButton button(RouteToLiveConnectionSettingsDialog dialog, String text) {
		return SwingSupport.find(dialog.getContentPane(), AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}
}
