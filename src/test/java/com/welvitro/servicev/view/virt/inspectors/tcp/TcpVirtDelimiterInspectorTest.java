/*
 * Checks that the TCP delimiter inspector starts on segment forwarding, stores a newly chosen
 * strategy and its parameter on the mock service, and that the choice survives a save-and-reload
 * through the same CustomMockServiceConfig. Order matters: beforeSave has to run before the second
 * TcpVirtMockService reads the config. Only the request strategy is changed, so the response
 * strategy keeps its default.
 */
package com.welvitro.servicev.view.virt.inspectors.tcp;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.welvitro.ready.SwingSupport;
import com.welvitro.servicev.core.engine.impl.tcp.TcpVirtualService;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.FixedLengthStrategyFactory;
import com.welvitro.servicev.core.engine.impl.tcp.decoders.factories.SegmentForwardingStrategyFactory;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;
import com.welvitro.servicev.core.virt.tcp.LocalTcpVirtItem;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TcpVirtDelimiterInspectorTest {
	@Test
	public void theChosenStrategyAndItsSettingsAreStoredOnTheVirt() {
		CustomMockServiceConfig config = new CustomMockServiceConfig();
		config.setName("TCP virt");
		TcpVirtMockService mockService = new TcpVirtMockService(config, null);
		TcpVirtDelimiterInspector inspector = new TcpVirtDelimiterInspector(new LocalTcpVirtItem(new TcpVirtualService(mockService)), true);
		// The first combo box controls the request delimiter strategy.
		JComboBox<?> strategies = SwingSupport.find(inspector.getComponent(), JComboBox.class).get(0);
		assertEquals(SegmentForwardingStrategyFactory.NAME, strategies.getSelectedItem());

		// Selecting the item applies the change to the mock service straight away.
		strategies.setSelectedItem(FixedLengthStrategyFactory.NAME);
		assertEquals(FixedLengthStrategyFactory.NAME, mockService.getRequestDelimiterStrategy().getName());
		// After switching to fixed length, the first text field holds the length parameter.
		JTextField length = SwingSupport.find(inspector.getComponent(), JTextField.class).get(0);
		length.setText("6");
		// After the text is set, each key listener on the field receives a KEY_RELEASED event for
		// '6' directly.
		KeyEvent typed = new KeyEvent(length, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_6, '6');
		for (KeyListener listener : length.getKeyListeners()) {
			listener.keyReleased(typed);
		}
		// Writes the current strategies into config, which the reloaded service then reads.
		mockService.beforeSave();

		TcpVirtMockService reloaded = new TcpVirtMockService(config, null);
		assertEquals(FixedLengthStrategyFactory.NAME, reloaded.getRequestDelimiterStrategy().getName());
		assertEquals("6", reloaded.getRequestDelimiterStrategy().getParamsAsString());
		// The response strategy was never touched and reloads as segment forwarding.
		assertEquals(SegmentForwardingStrategyFactory.NAME, reloaded.getResponseDelimiterStrategy().getName());
	}
}
