package com.welvitro.servicev.view.virt.log.virtserver.table;

import com.eviware.soapui.model.iface.MessageContainer;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.ui.inspector.InspectorPanel;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.model.http.impl.SerializableMockResultMessageExchange;
import com.welvitro.servicev.core.virt.VirtType;
import com.welvitro.servicev.provider.LocalVirtResourcesProvider;
import com.welvitro.servicev.server.proxy.SvpServerProxy;
import com.welvitro.servicev.view.virt.log.VirtTransactionLogAdaptor;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class VirtServerTransactionLogTableViewTest {
	/**
	 * The host's provider of HTTP virts, which is not part of this code: it shows an HTTP exchange as
	 * its request and response text.
	 */
	private static LocalVirtResourcesProvider httpProvider() {
		VirtTransactionLogAdaptor<MessageContainer> adaptor = new VirtTransactionLogAdaptor<>() {
			@Override
			public VirtTransactionLogEntry entryFrom(MessageContainer messageContainer) {
				SerializableMockResultMessageExchange exchange = (SerializableMockResultMessageExchange) messageContainer;
				return new VirtTransactionLogEntry(exchange.getRequest(), exchange.getResponse(), false);
			}

			@Override
			public InspectorPanel getRequestInspector(MessageContainer messageContainer) {
				return null;
			}

			@Override
			public InspectorPanel getResponseInspector(MessageContainer messageContainer) {
				return null;
			}
		};
		return (LocalVirtResourcesProvider) Proxy.newProxyInstance(LocalVirtResourcesProvider.class.getClassLoader(),
				new Class<?>[] { LocalVirtResourcesProvider.class }, (proxy, method, args) -> {
					switch (method.getName()) {
						case "canHandle":
							return args[0] instanceof RemoteVirtState && ((RemoteVirtState) args[0]).getVirtType() == VirtType.REST;
						case "getTransactionLogAdaptor":
							return adaptor;
						default:
							throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	@Test
	public void fetchesTheTransactionsOfTheChosenVirtFromTheServer() throws Exception {
		SvpServerProxy server = new SvpServerProxy();
		RemoteVirtState pets = new RemoteVirtState(VirtType.REST, true);
		pets.setTitle("Pets API");
		server.addDeployment("pets", pets);
		server.logTransaction("pets", new SerializableMockResultMessageExchange("GET /pets", "200 OK", 5L));
		ExecutorService executor = Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			return thread;
		});
		VirtServerTransactionLogTableView[] view = new VirtServerTransactionLogTableView[1];
		SwingUtilities.invokeAndWait(() -> {
			view[0] = new VirtServerTransactionLogTableView(inspector -> {
			}, executor, server, Set.of(httpProvider()), List.of(), () -> null);
			JFrame frame = new JFrame("VirtServer");
			frame.add(view[0]);
			frame.setSize(600, 400);
			frame.setVisible(true);
		});
		JComboBox<?> virts = SwingSupport.find(view[0], JComboBox.class).get(0);
		for (int i = 0; i < 100 && virts.getItemCount() == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals("Pets API", String.valueOf(virts.getItemAt(0)));

		AbstractButton refresh = SwingSupport.find(view[0], AbstractButton.class).stream().filter(b -> b.getText().isEmpty() && b.getIcon() != null
				&& b.getAction() == null).findFirst().get();
		SwingUtilities.invokeAndWait(refresh::doClick);
		JXTable table = SwingSupport.find(view[0], JXTable.class).get(0);
		for (int i = 0; i < 100 && table.getRowCount() == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals("GET /pets", table.getValueAt(0, 1));
		assertEquals("200 OK", table.getValueAt(0, 2));
		view[0].release();
		SwingUtilities.getWindowAncestor(view[0]).dispose();
	}
}
