/*
 * Covers the dialog for a SOAP mock service's route-to-live responses. Entering a name already in
 * use brings up an error dialog and leaves the list unchanged. Renaming the selected response in
 * the editor changes the response itself and also the name the dialog reports as the new
 * selection. Modal windows are opened with invokeLater, found by title, filled on the event thread
 * and confirmed, then the queue is drained before the assertions.
 */
package com.welvitro.servicev.view;

import com.eviware.soapui.config.MockOperationConfig;
import com.eviware.soapui.config.MockResponseConfig;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockService;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.core.RuntimeEnvironment;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ManageRouteToLiveSoapResponsesDialogTest {
	@After
	public void commandLineAgain() {
		RuntimeEnvironment.setCommandLine(true);
	}

	@Test
	public void aTakenNameIsRefusedAndRenamingTheChosenResponseIsReported() throws Exception {
		WsdlMockService mockService = new WsdlMockService("Orders");
		MockResponseConfig config = MockResponseConfig.Factory.newInstance();
		config.setName("Response 1");
		WsdlMockResponse chosen = new WsdlMockResponse(new WsdlMockOperation(mockService, MockOperationConfig.Factory.newInstance()), config);
		mockService.addRouteToLiveResponse(chosen);
		mockService.setSelectedRouteToLiveResponse(chosen);
		ManageRouteToLiveSoapResponsesDialog dialog = new ManageRouteToLiveSoapResponsesDialog(mockService);
		dialog.setManageDialogListener(() -> { });
		RuntimeEnvironment.setCommandLine(false);

		SwingUtilities.invokeLater(() -> button(dialog, "Add New Response").doClick());
		JDialog prompt = SwingSupport.waitForWindow(JDialog.class, shown -> "Add new SOAP response".equals(shown.getTitle()));
		// The text is set inside invokeAndWait so the change is on the event thread and finished
		// before OK is clicked.
		SwingUtilities.invokeAndWait(() -> SwingSupport.find(prompt.getContentPane(), JTextField.class).get(0).setText("Response 1"));
		SwingSupport.click(prompt.getContentPane(), "OK");
		// The duplicate name raises an "Error" dialog, and its message is read back afterwards
		// through UISupport.getLastMessage.
		JDialog error = SwingSupport.waitForWindow(JDialog.class, shown -> "Error".equals(shown.getTitle()));
		SwingSupport.click(error.getContentPane(), "OK");
		// Drains the queue so the refusal has been fully handled before the list is checked.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("Response name must be unique", UISupport.getLastMessage());
		assertEquals(1, mockService.getRouteToLiveResponses().size());

		// With one response there is one row, and its first icon button opens the editor.
		JButton edit = SwingSupport.find(dialog.getContentPane(), JButton.class).stream().filter(b -> b.getIcon() != null).findFirst().get();
		SwingUtilities.invokeLater(edit::doClick);
		JDialog editor = SwingSupport.waitForWindow(JDialog.class, shown -> "Route to Live response editor".equals(shown.getTitle()));
		// The editor's first text field is treated as the name field.
		SwingUtilities.invokeAndWait(() -> SwingSupport.find(editor.getContentPane(), JTextField.class).get(0).setText("Accepted"));
		SwingSupport.click(editor.getContentPane(), "OK");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("Accepted", chosen.getName());
		// The renamed response is the selected one, and the dialog reports its new name for the
		// selection.
		assertEquals("Accepted", dialog.getNewSelectedItemName());
	}

	private static JButton button(JDialog dialog, String text) {
		return SwingSupport.find(dialog.getContentPane(), JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}
}
