/*
 * Drives the dialog for a REST mock service's route-to-live responses through adding and deleting.
 * Adding suggests the first free "Response N" name and then opens the response editor. Deleting
 * asks for confirmation; when the deleted response was the selected one, the service's selection
 * is cleared and isSelectedItemDeleted turns true. Each modal step is started with invokeLater.
 * The test thread then waits for the window by title, clicks in it, and drains the event queue
 * before checking the model.
 */
package com.welvitro.servicev.view;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.config.RESTMockResponseConfig;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.model.ModelItem;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.core.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ManageRouteToLiveRestResponsesDialogTest {
	@After
	public void commandLineAgain() {
		RuntimeEnvironment.setCommandLine(true);
	}

	@Test
	public void aNewResponseIsAddedUnderAFreeNameAndDeletingTheChosenOneIsReported() throws Exception {
		RestMockService mockService = new RestMockService("Pets");
		RESTMockResponseConfig config = RESTMockResponseConfig.Factory.newInstance();
		config.setName("Response 1");
		RestMockResponse chosen = new RestMockResponse(new RestMockAction(mockService, RESTMockActionConfig.Factory.newInstance()), config);
		mockService.addRouteToLiveResponse(chosen);
		mockService.setSelectedRouteToLiveResponse(chosen);
		ManageRouteToLiveRestResponsesDialog dialog = new ManageRouteToLiveRestResponsesDialog(mockService);
		// A no-op listener; this test does not check close notifications.
		dialog.setManageDialogListener(() -> { });
		RuntimeEnvironment.setCommandLine(false);

		SwingUtilities.invokeLater(() -> button(dialog, "Add New Response").doClick());
		JDialog prompt = SwingSupport.waitForWindow(JDialog.class, shown -> "Add new REST response".equals(shown.getTitle()));
		// "Response 1" is taken, so the suggested name is "Response 2".
		assertEquals("Response 2", SwingSupport.find(prompt.getContentPane(), JTextField.class).get(0).getText());
		SwingSupport.click(prompt.getContentPane(), "OK");
		JDialog editor = SwingSupport.waitForWindow(JDialog.class, shown -> "Route to Live response editor".equals(shown.getTitle()));
		SwingSupport.click(editor.getContentPane(), "OK");
		SwingUtilities.invokeAndWait(() -> { });
		// Responses keep their insertion order.
		assertEquals(List.of("Response 1", "Response 2"), names(mockService.getRouteToLiveResponses()));

		// Icon buttons come two per row in row order, so index 1 is the delete button of the first
		// row, "Response 1".
		List<JButton> rowButtons = SwingSupport.find(dialog.getContentPane(), JButton.class).stream()
				.filter(button -> button.getIcon() != null).collect(Collectors.toList());
		SwingUtilities.invokeLater(rowButtons.get(1)::doClick);
		JDialog question = SwingSupport.waitForWindow(JDialog.class, shown -> "Delete Response".equals(shown.getTitle()));
		SwingSupport.click(question.getContentPane(), "Yes");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(List.of("Response 2"), names(mockService.getRouteToLiveResponses()));
		// The deleted response was the selected one, so the selection is cleared rather than moved
		// to "Response 2".
		assertNull(mockService.getSelectedRouteToLiveResponse());
		assertTrue(dialog.isSelectedItemDeleted());
	}

	/**
	 * Reduces model items to their names so that lists can be compared with List.of.
	 */
	private static List<String> names(List<? extends ModelItem> items) {
		return items.stream().map(ModelItem::getName).collect(Collectors.toList());
	}

	/**
	 * Finds the first button with exactly this text; Optional.get throws NoSuchElementException if
	 * none has it.
	 */
	private static JButton button(JDialog dialog, String text) {
		return SwingSupport.find(dialog.getContentPane(), JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}
}
