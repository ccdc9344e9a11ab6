/*
 * Checks that the server transaction log view lists a TCP deployment of the server proxy by its
 * title and, on each refresh click, fills its table with that deployment's logged exchanges. The
 * view is built on the Swing event thread and given a daemon pool, so the test polls the combo box
 * and the table before asserting.
 */
package com.welvitro.servicev.view.virt.log.virtserver.table;

import com.welvitro.ready.SwingSupport;
import com.welvitro.servicev.core.model.RemoteVirtState;
import com.welvitro.servicev.core.model.http.impl.SerializableMockResultMessageExchange;
import com.welvitro.servicev.core.virt.VirtType;
import com.welvitro.servicev.provider.TcpLocalLocalVirtResourceProvider;
import com.welvitro.servicev.server.proxy.SvpServerProxy;
import com.welvitro.servicev.view.virt.log.TcpVirtTransactionLogAdaptor;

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
	@Test
	public void fetchesTheTransactionsOfTheChosenTcpVirtFromTheServer() throws Exception {
		SvpServerProxy server = new SvpServerProxy();
		RemoteVirtState pets = new RemoteVirtState(VirtType.TCP, true);
		pets.setTitle("Pets API");
		server.addDeployment("pets", pets);
		// Both exchanges exist before the view is built, so the first refresh must show two rows.
		server.logTransaction("pets", new SerializableMockResultMessageExchange("HELLO", "WORLD", 5L));
		server.logTransaction("pets", new SerializableMockResultMessageExchange("PING", null, 6L));
		// Daemon threads cannot keep the JVM running after the test if the view leaves tasks
		// behind.
		ExecutorService executor = Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task);
			thread.setDaemon(true);
			return thread;
		});
		// A one-element array lets the event-thread lambda hand the view back, since captured
		// locals must be effectively final.
		VirtServerTransactionLogTableView[] view = new VirtServerTransactionLogTableView[1];
		SwingUtilities.invokeAndWait(() -> {
			view[0] = new VirtServerTransactionLogTableView(inspector -> {
			}, executor, server, Set.of(new TcpLocalLocalVirtResourceProvider(null, null, new TcpVirtTransactionLogAdaptor())), List.of(), () -> null);
			JFrame frame = new JFrame("VirtServer");
			frame.add(view[0]);
			frame.setSize(600, 400);
			frame.setVisible(true);
		});
		JComboBox<?> virts = SwingSupport.find(view[0], JComboBox.class).get(0);
		// Polls up to 100 times 20 ms, about 2 s, and stops as soon as an item appears.
		for (int i = 0; i < 100 && virts.getItemCount() == 0; i++) {
			Thread.sleep(20);
		}
		assertEquals("Pets API", String.valueOf(virts.getItemAt(0)));

		// The refresh button is the first icon-only button with no Action set.
		AbstractButton refresh = SwingSupport.find(view[0], AbstractButton.class).stream().filter(b -> b.getText().isEmpty() && b.getIcon() != null
				&& b.getAction() == null).findFirst().get();
		SwingUtilities.invokeAndWait(refresh::doClick);
		JXTable table = SwingSupport.find(view[0], JXTable.class).get(0);
		for (int i = 0; i < 100 && table.getRowCount() < 2; i++) {
			Thread.sleep(20);
		}
		assertEquals(2, table.getRowCount());
		assertEquals("HELLO", table.getValueAt(0, 1));
		assertEquals("WORLD", table.getValueAt(0, 2));

		// This exchange is logged after the first load, so only the second refresh can bring the
		// table to three rows.
		server.logTransaction("pets", new SerializableMockResultMessageExchange("BYE", "OK", 7L));
		SwingUtilities.invokeAndWait(refresh::doClick);
		for (int i = 0; i < 100 && table.getRowCount() < 3; i++) {
			Thread.sleep(20);
		}
		assertEquals(3, table.getRowCount());
		view[0].release();
		SwingUtilities.getWindowAncestor(view[0]).dispose();
	}
}
