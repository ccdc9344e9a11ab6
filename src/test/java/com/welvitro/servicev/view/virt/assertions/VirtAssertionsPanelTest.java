/*
 * Checks the buttons VirtAssertionsPanel shows when built with null models and both flags true:
 * exactly five visible buttons, in this order, and no button for smart assertions.
 */
package com.welvitro.servicev.view.virt.assertions;

import com.welvitro.ready.SwingSupport;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VirtAssertionsPanelTest {
	@Test
	public void offersTheFiveVirtActionsAndNoSmartAssertion() {
		VirtAssertionsPanel panel = new VirtAssertionsPanel(null, true, null, null, null, null, true);
		// Only visible buttons are counted, so hidden ones such as a smart-assertion button do not
		// show up in the list.
		List<String> shown = SwingSupport.find(panel, AbstractButton.class).stream()
				.filter(AbstractButton::isVisible).map(AbstractButton::getText).collect(Collectors.toList());
		assertEquals(List.of("Add Assertion", "Configure", "Move Up", "Move Down", "Remove"), shown);
	}
}
