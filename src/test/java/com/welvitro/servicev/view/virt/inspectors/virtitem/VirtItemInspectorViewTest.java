/*
 * Checks VirtItemInspectorView across three cases. A local TCP virt shows two delimiter combos and
 * writes description and routing-script edits back to its mock service. Title updates from the
 * global EventBus reach a view only when the virt ID matches, and stop after release. A remote
 * HTTP virt pushes a panel only when the disconnected server's URL matches its own. Views
 * subscribe to the shared EventBus, so each test calls release when done, in a finally block where
 * failure is possible.
 */
package com.welvitro.servicev.view.virt.inspectors.virtitem;

import com.eviware.soapui.config.CustomMockServiceConfig;
import com.eviware.soapui.ready.virt.event.VirtUpdateMessage;
import com.eviware.soapui.support.components.GroovyEditorComponent;
import com.eviware.soapui.support.components.GroovyEditorInspector;
import com.eviware.soapui.support.components.JUndoableTextArea;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.ui.inspector.InspectorPanel;
import com.welvitro.servicev.core.engine.impl.tcp.TcpVirtualService;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.core.model.VirtItem;
import com.welvitro.servicev.core.model.impl.tcp.TcpVirtMockService;
import com.welvitro.servicev.core.virt.VirtType;
import com.welvitro.servicev.core.virt.http.RemoteHttpVirtItem;
import com.welvitro.servicev.core.virt.tcp.LocalTcpVirtItem;
import com.welvitro.servicev.server.events.VirtServerDisconnectedMessage;
import com.welvitro.servicev.view.ServiceVInspectorFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VirtItemInspectorViewTest {
	@Test
	public void aLocalTcpVirtShowsItsDelimitersAndWritesDescriptionAndRoutingScriptBack() throws Exception {
		CustomMockServiceConfig config = new CustomMockServiceConfig();
		config.setName("TCP virt");
		TcpVirtMockService mockService = new TcpVirtMockService(config, null);
		mockService.setDescription("first");
		LocalTcpVirtItem virt = new LocalTcpVirtItem(new TcpVirtualService(mockService));
		// The consumer ignores any panel the view hands over.
		VirtItemInspectorView view = new VirtItemInspectorView(new ServiceVInspectorFactory(), inspector -> { }, virt);
		JFrame frame = new JFrame();
		try {
			// The view is placed in a visible frame, and each Swing change runs on the event
			// thread through invokeAndWait.
			SwingUtilities.invokeAndWait(() -> {
				frame.add(view);
				frame.pack();
				frame.setVisible(true);
			});
			// Two combo boxes are expected, one each for the request and response delimiter
			// strategies.
			assertEquals(2, SwingSupport.find(view, JComboBox.class).size());
			JUndoableTextArea description = SwingSupport.find(view, JUndoableTextArea.class).get(0);
			assertEquals("first", description.getText());
			SwingUtilities.invokeAndWait(() -> description.setText("second"));
			// An empty task flushes anything the text change queued, before the mock service is
			// checked.
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals("second", mockService.getDescription());

			// Picks the Groovy section whose titled border reads "Routing Script"; the cast
			// expects every such section to carry a TitledBorder.
			GroovyEditorInspector routing = SwingSupport.find(view, GroovyEditorInspector.class).stream()
					.filter(section -> "Routing Script".equals(((TitledBorder) section.getBorder()).getTitle())).findFirst().get();
			SwingUtilities.invokeAndWait(() -> SwingSupport.find(routing, GroovyEditorComponent.class).get(0).getEditor().setText("return 'a'"));
			assertEquals("return 'a'", mockService.getRoutingScript());
		} finally {
			view.release();
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	@Test
	public void titleUpdatesReachOnlyTheirOwnVirtUntilReleased() {
		CustomMockServiceConfig config = new CustomMockServiceConfig();
		config.setName("TCP virt");
		LocalTcpVirtItem virt = new LocalTcpVirtItem(new TcpVirtualService(new TcpVirtMockService(config, null)));
		VirtItemInspectorView view = new VirtItemInspectorView(new ServiceVInspectorFactory(), inspector -> { }, virt);

		// The ID "another virt" does not match, so the label keeps the config name.
		EventBus.getEventBus().post(new VirtUpdateMessage("another virt", "title", "", "Other"));
		assertEquals("TCP virt", view.getLabel());
		// A matching ID renames both the label and the component name.
		EventBus.getEventBus().post(new VirtUpdateMessage(virt.getVirtID(), "title", "", "Renamed"));
		assertEquals("Renamed", view.getLabel());
		assertEquals("Renamed", view.getName());

		// After release, the late update must not reach the virt, which keeps "Renamed".
		view.release();
		EventBus.getEventBus().post(new VirtUpdateMessage(virt.getVirtID(), "title", "", "Late"));
		assertEquals("Renamed", virt.getTitle());
	}

	@Test
	public void aRemoteHttpVirtIsClearedOnlyWhenItsOwnServerDisconnects() {
		RemoteVirtState state = new RemoteVirtState(VirtType.REST, true);
		RemoteHttpVirtItem virt = new RemoteHttpVirtItem(state, "deployment-1", "Pets", "http://127.0.0.1:9000", null);
		List<InspectorPanel> shown = new ArrayList<>();
		// shown::add records each panel the view pushes, so the count shows how many disconnects
		// were acted on.
		VirtItemInspectorView view = new VirtItemInspectorView(new ServiceVInspectorFactory(), shown::add, virt);
		try {
			assertEquals(virt, view.getSource());
			EventBus.getEventBus().post(new VirtServerDisconnectedMessage(server("http://127.0.0.2:9000")));
			assertTrue(shown.isEmpty());
			EventBus.getEventBus().post(new VirtServerDisconnectedMessage(server("http://127.0.0.1:9000")));
			// The matching disconnect pushes exactly one panel.
			assertEquals(1, shown.size());
		} finally {
			view.release();
		}
	}

	/**
	 * A stub server item whose name and URL are both the given string, with no virt and a release
	 * that does nothing.
	 */
	private static VirtItem server(String url) {
		return new VirtItem() {
			@Override
			public String getName() {
				return url;
			}

			@Override
			public Virt getVirt() {
				return null;
			}

			@Override
			public String getUrl() {
				return url;
			}

			@Override
			public void release() {
			}
		};
	}
}
