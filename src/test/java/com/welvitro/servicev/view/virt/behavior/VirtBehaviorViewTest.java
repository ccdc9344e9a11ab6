/*
 * Checks that VirtBehaviorView writes its settings into a VirtConstraintsImpl. A capacity preset
 * copies its thread counts and delay into the constraints and locks the fields. Specify unlocks
 * the fields and validates what is typed into them. The bandwidth combo sets input and output
 * alike, latency applies on an action event, and choosing an error status enables the body area.
 */
package com.welvitro.servicev.view.virt.behavior;

import com.eviware.soapui.ready.virt.constraints.VirtConstraintsImpl;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.textfield.TextField;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextArea;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class VirtBehaviorViewTest {
	@Test
	public void presetsNetworkAndErrorsReachTheConstraints() {
		RuntimeEnvironment.setCommandLine(true);
		VirtConstraintsImpl constraints = new VirtConstraintsImpl();
		constraints.setMaxThreadPoolCapacity(10);
		constraints.setCorePoolCapacity(2);
		VirtBehaviorView view = new VirtBehaviorView(constraints);
		// Hardware min/max/delay, network latency/congestion, errors start-after/duration.
		List<TextField> fields = SwingSupport.find(view, TextField.class);
		// The first two fields are the hardware min and max thread fields, in the order given
		// above.
		TextField minThreads = fields.get(0);
		TextField maxThreads = fields.get(1);

		// Medium copies preset M's max threads, min threads and response delay into the
		// constraints, shows min threads in the field and locks it.
		button(view, "Medium").doClick();
		assertEquals(ServerCapacityType.M.getMaxThread(), constraints.getMaxThreadPoolCapacity());
		assertEquals(ServerCapacityType.M.getMinThread(), constraints.getCorePoolCapacity());
		assertEquals(ServerCapacityType.M.getResponseDelay(), constraints.getMinApplicationDelay());
		assertEquals(String.valueOf(ServerCapacityType.M.getMinThread()), minThreads.getText());
		assertFalse(minThreads.isEnabled());

		button(view, "Specify").doClick();
		assertTrue(maxThreads.isEnabled());
		// A max below the min threads is refused when the action event fires: the message is
		// recorded and the field goes back to M's max.
		maxThreads.setText("1");
		maxThreads.postActionEvent();
		assertEquals("Please enter integer number bigger than or equal to Min Threads!", UISupport.getLastMessage());
		assertEquals(String.valueOf(ServerCapacityType.M.getMaxThread()), maxThreads.getText());

		List<ComboBox> combos = SwingSupport.find(view, ComboBox.class);
		// Combo index 4 gives an output bandwidth of 125000, and the input bandwidth is set to the
		// same value.
		combos.get(0).setSelectedIndex(4);
		assertEquals(125000, constraints.getOutputBandwidth());
		assertEquals(constraints.getOutputBandwidth(), constraints.getInputBandwidth());
		// The fourth text field is network latency; the value applies on the action event.
		fields.get(3).setText("250");
		fields.get(3).postActionEvent();
		assertEquals(250L, constraints.getLatency());

		JTextArea body = SwingSupport.find(view, JTextArea.class).get(0);
		// The error body area stays off until an error status is chosen.
		assertFalse(body.isEnabled());
		// Choosing status 503 makes it the error code and enables the body area.
		combos.get(1).setSelectedItem(CompleteHttpStatus.from(503));
		assertEquals(503, constraints.getVirtError().getErrorCode());
		assertTrue(body.isEnabled());
	}

	private static AbstractButton button(VirtBehaviorView view, String text) {
		return SwingSupport.find(view, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}
}
