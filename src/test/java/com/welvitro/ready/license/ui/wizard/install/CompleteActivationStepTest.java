/*
 * Builds a CompleteActivationStep on the event thread with no-op wizard callbacks and checks its
 * country and state combo boxes: the state box is enabled and filled only when Canada or the
 * United States is chosen.
 */
package com.welvitro.ready.license.ui.wizard.install;

import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.LicenseStateManager;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.wizard.sdk.DefaultWizardView;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CompleteActivationStepTest {
	@Test
	@SuppressWarnings("unchecked")
	public void countryListHoldsTheCountriesAndCanadaAndTheUnitedStatesGiveTheirStates() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DefaultWizardView view = new DefaultWizardView(() -> { }, () -> { }, () -> { }, () -> { });
			CompleteActivationStep step = new CompleteActivationStep(new InstallLicenseWizardData(new LicenseFacade(new LicenseStateManager()), LicensedModule.LoadUI, view));
			List<JComboBox> boxes = SwingSupport.find(step, JComboBox.class);
			// Takes the last two combo boxes found as country and state, so the test relies on the
			// step adding them last and in that order.
			JComboBox<String> countries = boxes.get(boxes.size() - 2);
			JComboBox<String> states = boxes.get(boxes.size() - 1);
			assertEquals("Select...", countries.getItemAt(0));
			assertTrue(countries.getItemCount() > 200);
			assertFalse(states.isEnabled());

			countries.setSelectedItem("Canada");
			assertTrue(states.isEnabled());
			// Alberta is at index 1 rather than 0, so the first state follows a leading entry and
			// the 14 items include it.
			assertEquals(14, states.getItemCount());
			assertEquals("Alberta", states.getItemAt(1));

			countries.setSelectedItem("United States");
			assertEquals("Alabama", states.getItemAt(1));

			countries.setSelectedItem("France");
			// Choosing a country without a state list disables the state box again.
			assertFalse(states.isEnabled());
		});
	}
}
