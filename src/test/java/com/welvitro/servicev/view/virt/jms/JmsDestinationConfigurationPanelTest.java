/*
 * Checks that the JMS destination panel writes the receive and send JNDI names into the
 * JmsConnectionConfiguration. In GUI mode, choosing "<Create New>" opens a "New JMS Server" dialog
 * whose entered name is stored on the operation. The combo then shows the server with the active
 * environment appended while the plain name stays stored. The test turns command-line mode off
 * partway through, and the @After method turns it back on.
 */
package com.welvitro.servicev.view.virt.jms;

import com.eviware.soapui.impl.wsdl.WsdlProjectPro;
import com.eviware.soapui.ready.jms.JmsConnectionConfiguration;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.servicev.core.model.impl.jms.JmsMockOperation;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class JmsDestinationConfigurationPanelTest {
	@After
	public void commandLineAgain() {
		// Restores command-line mode, which the test switches off.
		RuntimeEnvironment.setCommandLine(true);
	}

	@Test
	public void destinationsAndANewServerAreStoredAndFollowTheEnvironment() throws Exception {
		WsdlProjectPro project = new WsdlProjectPro("Orders", null);
		JmsConnectionConfiguration configuration = new JmsConnectionConfiguration("", "", "", "in", "out");
		JmsMockOperation operation = new JmsMockOperation("Orders", null, configuration);
		JmsDestinationConfigurationPanel panel = new JmsDestinationConfigurationPanel(project, operation, true);
		List<JTextField> fields = SwingSupport.find(panel, JTextField.class);
		// The first field is the receive destination and holds "in" from the configuration; the
		// second is the send destination.
		assertEquals("in", fields.get(0).getText());
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("queue/requests");
			fields.get(1).setText("queue/replies");
		});
		assertEquals("queue/requests", configuration.getReceiveDestinationJndiName());
		assertEquals("queue/replies", configuration.getSendDestinationJndiName());

		// Command-line mode is switched off before the combo is used, so the "New JMS Server"
		// dialog is shown.
		RuntimeEnvironment.setCommandLine(false);
		JComboBox<?> servers = SwingSupport.find(panel, JComboBox.class).get(0);
		SwingUtilities.invokeAndWait(() -> servers.setSelectedItem("<Create New>"));
		// Waits until the dialog titled "New JMS Server" exists; its first text field takes the
		// server name.
		JDialog prompt = SwingSupport.waitForWindow(JDialog.class, dialog -> "New JMS Server".equals(dialog.getTitle()));
		SwingUtilities.invokeAndWait(() -> SwingSupport.find(prompt.getContentPane(), JTextField.class).get(0).setText("Broker"));
		SwingSupport.click(prompt.getContentPane(), "OK");
		// Flushes the event queue so the OK action finishes before the stored name is checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("Broker", operation.getJmsServerName());

		// The lambda acts as an environment named "Staging", which makes the entry display as
		// "Broker (Staging)".
		SwingUtilities.invokeAndWait(() -> project.setActiveEnvironment(() -> "Staging"));
		assertEquals("Broker (Staging)", servers.getSelectedItem());
		SwingUtilities.invokeAndWait(() -> servers.setSelectedItem("<None>"));
		// Choosing "<None>" and then the environment entry again stores "Broker", without the
		// environment suffix.
		SwingUtilities.invokeAndWait(() -> servers.setSelectedItem("Broker (Staging)"));
		assertEquals("Broker", operation.getJmsServerName());
	}
}
