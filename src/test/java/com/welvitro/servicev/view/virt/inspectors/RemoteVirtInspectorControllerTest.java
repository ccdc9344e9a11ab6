/*
 * Checks that the remote virt inspector controller validates and applies a port change, turns on
 * autostart while warning about too many autostart virts, auto-assigns a port, and reports a
 * deployment the server lacks. One SvpServerProxy and one RemoteVirtState are shared by every
 * step. The controller writes its results into the Swing fields it is given, and the test reads
 * them back. The controller is built from a status label, a second label, the port and URL fields,
 * the server and the item.
 */
package com.welvitro.servicev.view.virt.inspectors;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.LicenseServerSupport;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.virt.RemoteVirtItem;
import com.welvitro.servicev.core.virt.VirtType;
import com.welvitro.servicev.server.proxy.SvpServerProxy;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RemoteVirtInspectorControllerTest {
	@Test
	public void showsAndChangesTheDeploymentState() throws Exception {
		// Starts the license support before the server proxy and the controller are created.
		LicenseServerSupport.start();
		SvpServerProxy server = new SvpServerProxy();
		RemoteVirtState state = new RemoteVirtState(VirtType.REST, true);
		state.setPort(8080);
		// The deployment is registered under "deployment-1" so the first controller finds it; the
		// item built for "deployment-2" further down has no matching entry.
		server.addDeployment("deployment-1", state);
		RemoteVirtItem item = new RemoteVirtItem(state, "deployment-1", "Pets", "http://127.0.0.1:9000", null);
		JLabel status = new JLabel();
		// The port field starts with text that is not a number, so the first changePort call goes
		// through validation and fails.
		JTextField port = new JTextField("not a port");
		JTextField url = new JTextField(item.getUrl());
		RemoteVirtInspectorController controller = new RemoteVirtInspectorController(status, new JLabel(), port, url, server, item);

		controller.changePort();
		// The rejected text is quoted in the message, together with the allowed range of 0 to
		// 65535.
		assertEquals("not a port is not a valid port number. A port should be an integer between 0 and 65535", UISupport.getLastMessage());
		port.setText("8089");
		controller.changePort();
		assertEquals("The port has been changed", status.getText());
		assertEquals("127.0.0.1:8089", url.getText());

		// With the too-many flag set, enabling autostart still takes effect on the item's state
		// and the warning constant is also shown.
		state.setTooManyAutoStart(true);
		JCheckBox autostart = new JCheckBox("Autostart", true);
		controller.setAutostart(true, autostart);
		assertTrue(item.getState().isAutostart());
		assertEquals(RemoteVirtInspectorController.TOO_MANY_AUTOSTART_VIRTS_WARNING, UISupport.getLastMessage());

		// Auto-assignment is expected to move the URL field to port 9090.
		controller.autoAssignPort();
		assertEquals("127.0.0.1:9090", url.getText());

		// Same server and state, but the item names "deployment-2", which was never added to the
		// server.
		RemoteVirtInspectorController gone = new RemoteVirtInspectorController(status, new JLabel(), port, url, server,
				new RemoteVirtItem(state, "deployment-2", "Gone", "http://127.0.0.1:9000", null));
		gone.setAutostart(false, autostart);
		// The box was created checked; the failed lookup must leave it unchecked.
		assertFalse(autostart.isSelected());
		assertEquals("No deployment deployment-2 on the virt server", UISupport.getLastMessage());
	}
}
