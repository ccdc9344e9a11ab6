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

	@Test
	public void theChosenSettingIsLockedWhileTheVirtRunsAndItsDeletionIsReported() throws Exception {
		RestMockService mockService = new RestMockService("Pets");
		HttpClientConfiguration live = new HttpClientConfiguration.Builder().name("Live").host("127.0.0.1").port(8080).build();
		mockService.addRouteToLiveConfiguration(live);
		mockService.addRouteToLiveConfiguration(new HttpClientConfiguration.Builder().name("Staging").host("127.0.0.1").port(8081).build());
		mockService.setSelectedRouteToLiveConfiguration(live);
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
		List<JButton> itemButtons = new ArrayList<>(SwingSupport.find(dialog.getContentPane(), JButton.class));
		itemButtons.removeIf(button -> button.getIcon() == null);
		assertEquals(4, itemButtons.size());
		assertFalse(itemButtons.get(1).isEnabled());
		assertTrue(itemButtons.get(3).isEnabled());

		EventBus.getEventBus().post(new VirtStatusChangedMessage("Pets", VirtStatusChangedMessage.VirtStatus.STOPPED));
		assertTrue(itemButtons.get(1).isEnabled());

		RuntimeEnvironment.setCommandLine(false);
		SwingUtilities.invokeLater(itemButtons.get(1)::doClick);
		JDialog question = SwingSupport.waitForWindow(JDialog.class, shown -> "Delete Connection Setting".equals(shown.getTitle()));
		SwingSupport.click(question.getContentPane(), "Yes");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(List.of("Staging"), mockService.getRouteToLiveConfigurations().stream().map(HttpClientConfiguration::getName).toList());
		assertNull(mockService.getSelectedRouteToLiveConfiguration());
		assertTrue(dialog.isSelectedItemDeleted());

		SwingSupport.click(dialog.getContentPane(), "OK");
		assertTrue(closed.get());
		dialog.release();
	}
}
