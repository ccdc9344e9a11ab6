/*
 * Checks that VirtHeaderValidatorView writes the chosen validator kind and the custom header rule
 * into the mock service's HeaderValidatorContainer. Edits to the header fields reach the container
 * only while the Custom kind is selected, and choosing another kind disables the fields again.
 */
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.ready.virt.headervalidator.HeaderValidatorContainer;
import com.eviware.soapui.ready.virt.headervalidator.HeaderValidatorType;
import com.welvitro.ready.SwingSupport;
import com.welvitro.servicev.core.virt.http.LocalHttpVirtItem;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VirtHeaderValidatorViewTest {
	@Test
	public void aCustomRuleIsStoredAndOtherKindsLockItsFields() throws Exception {
		RestMockService mockService = new RestMockService("Pets");
		HeaderValidatorContainer<?> container = mockService.getHeaderValidatorContainer();
		VirtHeaderValidatorView view = new VirtHeaderValidatorView(new LocalHttpVirtItem(null, mockService));
		List<JTextField> fields = SwingSupport.find(view, JTextField.class);
		// The header field is off until Custom is chosen.
		assertFalse(fields.get(0).isEnabled());

		button(view, "Custom").doClick();
		assertEquals(HeaderValidatorType.CUSTOM, container.getHeaderValidatorType());
		assertTrue(fields.get(0).isEnabled());
		fields.get(0).setText("X-Api-Key");
		// The trailing space is stored as typed, with no trimming.
		fields.get(1).setText("Key ");
		assertEquals("X-Api-Key", container.getHeader());
		assertEquals("Key ", container.getStartsWith());

		button(view, "Basic").doClick();
		assertEquals(HeaderValidatorType.BASIC, container.getHeaderValidatorType());
		// Choosing Basic disables the prefix field.
		assertFalse(fields.get(1).isEnabled());
		fields.get(0).setText("Other");
		// After Basic, an edit to the header field no longer changes the stored header.
		assertEquals("X-Api-Key", container.getHeader());
	}

	private static AbstractButton button(VirtHeaderValidatorView view, String text) {
		return SwingSupport.find(view, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}
}
