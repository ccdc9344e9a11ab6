/*
 * Exercises the dialog that lists a mock service's route-to-live connection settings, with two
 * icon buttons per row. The row of the selected setting is locked while the virt runs. Virt status
 * reaches the dialog as VirtStatusChangedMessage posts on the global event bus, matched by the
 * virt's name. A deletion goes through a confirmation dialog, and deleting the selected setting
 * must clear the service's selection and be reported by isSelectedItemDeleted. Command-line mode
 * is switched off before the first deletion and restored by the @After hook.
 */
package com.welvitro.servicev.view;

import com.eviware.soapui.impl.HttpClientConfiguration;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.event.VirtStatusChangedMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ManageRouteToLiveConnectionSettingsDialogTest {
	@After
	public void commandLineAgain() {
		RuntimeEnvironment.setCommandLine(true);
	}

	/**
	 * Buttons without an icon, such as OK, are dropped, which leaves two buttons per row in row
	 * order; the test uses the second of each pair as that row's delete button.
	 */
	private static List<JButton> itemButtons(JDialog dialog) {
		List<JButton> buttons = new ArrayList<>(SwingSupport.find(dialog.getContentPane(), JButton.class));
		buttons.removeIf(button -> button.getIcon() == null);
		return buttons;
	}

	/**
	 * The click is queued with invokeLater so the modal confirmation cannot block the test thread.
	 * The test thread finds that dialog by title and answers Yes, then drains the queue so the
	 * removal has been applied before it returns.
	 */
	private static void delete(JButton deleteButton) throws Exception {
		SwingUtilities.invokeLater(deleteButton::doClick);
		JDialog question = SwingSupport.waitForWindow(JDialog.class, shown -> "Delete Connection Setting".equals(shown.getTitle()));
		SwingSupport.click(question.getContentPane(), "Yes");
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	public void theShownChosenSettingIsLockedWhileTheVirtRunsAndItsDeletionIsReported() throws Exception {
		RestMockService mockService = new RestMockService("Pets");
		HttpClientConfiguration live = new HttpClientConfiguration.Builder().name("Live").host("127.0.0.1").port(8080).build();
		mockService.addRouteToLiveConfiguration(live);
		mockService.addRouteToLiveConfiguration(new HttpClientConfiguration.Builder().name("Staging").host("127.0.0.1").port(8081).build());
		// Live becomes the chosen setting, so its row is the one expected to lock.
		mockService.setSelectedRouteToLiveConfiguration(live);
		// The anonymous virt always reports that it is running, so the lock changes below come
		// only from the bus messages.
		Virt<?, ?> virt = new Virt<Object, Object>() {
			@Override
			public String getName() {
				return "Pets";
			}

			@Override
			public int getPort() {
				return 8080;
			}

			@Override
			public boolean isRunning() {
				return true;
			}
		};
		ManageRouteToLiveConnectionSettingsDialog dialog = new ManageRouteToLiveConnectionSettingsDialog(mockService, virt);
		AtomicBoolean closed = new AtomicBoolean();
		dialog.setManageDialogListener(() -> closed.set(true));
		List<JButton> itemButtons = itemButtons(dialog);
		// Two settings give four icon buttons: index 1 deletes Live and index 3 deletes Staging.
		assertEquals(4, itemButtons.size());
		// Live's delete button is off while the virt runs, and Staging's stays on.
		assertFalse(itemButtons.get(1).isEnabled());
		assertTrue(itemButtons.get(3).isEnabled());

		// A STOPPED message for the virt's name unlocks the chosen row.
		EventBus.getEventBus().post(new VirtStatusChangedMessage("Pets", VirtStatusChangedMessage.VirtStatus.STOPPED));
		assertTrue(itemButtons.get(1).isEnabled());

		RuntimeEnvironment.setCommandLine(false);
		delete(itemButtons.get(3));
		// Fetched again after the deletion; only Live's two buttons remain.
		List<JButton> shown = itemButtons(dialog);
		assertEquals(2, shown.size());
		// The lock keeps following later status messages, even after the list has changed.
		EventBus.getEventBus().post(new VirtStatusChangedMessage("Pets", VirtStatusChangedMessage.VirtStatus.STARTED));
		assertFalse(shown.get(1).isEnabled());
		EventBus.getEventBus().post(new VirtStatusChangedMessage("Pets", VirtStatusChangedMessage.VirtStatus.STOPPED));
		assertTrue(shown.get(1).isEnabled());

		delete(shown.get(1));
		// Deleting the last setting, which is also the selected one, empties the list, clears the
		// selection and sets isSelectedItemDeleted.
		assertEquals(List.of(), mockService.getRouteToLiveConfigurations());
		assertNull(mockService.getSelectedRouteToLiveConfiguration());
		assertTrue(dialog.isSelectedItemDeleted());

		// OK runs the listener registered with setManageDialogListener; release is called
		// afterwards.
		SwingSupport.click(dialog.getContentPane(), "OK");
		assertTrue(closed.get());
		dialog.release();
	}
}
