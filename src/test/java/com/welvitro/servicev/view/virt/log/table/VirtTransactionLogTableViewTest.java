/*
 * Checks that the transaction log table view lists the transactions already in the engine's log
 * for a virt plus rows added directly. Pressing on a selected row pushes a TCP inspector panel.
 * The export button writes the log as JSON through a file chooser and a confirmation dialog. The
 * engine finds the log through a VirtRunner registered for the virt. Command-line mode is switched
 * off for the dialogs and restored in @After, and the JSON goes into a TemporaryFolder.
 */
package com.welvitro.servicev.view.virt.log.table;

import com.eviware.soapui.model.iface.MessageContainer;
import com.eviware.soapui.support.UISupport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.core.RuntimeEnvironment;
import com.welvitro.ready.core.event.bus.impl.MBassadorEventBus;
import com.welvitro.ready.ui.inspector.InspectorPanel;
import com.welvitro.servicev.core.engine.SvpEngine;
import com.welvitro.servicev.core.engine.TransactionLog;
import com.welvitro.servicev.core.engine.VirtRunner;
import com.welvitro.servicev.core.engine.impl.VirtTransactionLog;
import com.welvitro.servicev.core.engine.impl.jdbc.JdbcVirt;
import com.welvitro.servicev.core.model.impl.tcp.TcpMessageExchange;
import com.welvitro.servicev.core.virt.http.LocalHttpVirtItem;
import com.welvitro.servicev.view.virt.inspectors.tcp.TcpInspectorBase;
import com.welvitro.servicev.view.virt.log.TcpVirtTransactionLogAdaptor;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VirtTransactionLogTableViewTest {
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@After
	public void commandLine() {
		RuntimeEnvironment.setCommandLine(true);
	}

	/**
	 * Both sides are encoded as ISO-8859-1 bytes; a null response stays null.
	 */
	private static TcpMessageExchange exchange(String request, String response, long timestamp) {
		return new TcpMessageExchange(request.getBytes(StandardCharsets.ISO_8859_1),
				response == null ? null : response.getBytes(StandardCharsets.ISO_8859_1), timestamp);
	}

	@Test
	public void listsLoggedTransactionsShowsTheirInspectorsAndExportsThem() throws Exception {
		JdbcVirt virt = new JdbcVirt("Pets", 0);
		VirtTransactionLog<MessageContainer> log = new VirtTransactionLog<>(() -> "Pets", new MBassadorEventBus());
		// This transaction is logged before the view exists, so it must come from the engine's log
		// rather than from addRow.
		log.addTransaction(List.of(exchange("PING", "PONG", 1L)));
		SvpEngine engine = new SvpEngine();
		// The runner hands the engine this log, which the view reaches through the engine and the
		// virt item.
		engine.addRunner(virt, new VirtRunner() {
			@Override
			public String getName() {
				return "Pets";
			}

			@Override
			public TransactionLog<?> getTransactionLog() {
				return log;
			}
		});
		List<InspectorPanel> shown = new ArrayList<>();
		VirtTransactionLogTableView view = new VirtTransactionLogTableView(shown::add, engine, new LocalHttpVirtItem(virt),
				new TcpVirtTransactionLogAdaptor(), List.of(), () -> null);
		// A row with no response; the export later marks it with error true.
		view.addRow(exchange("LOST", null, 2L));
		JXTable table = view.getTable();
		assertEquals(2, table.getRowCount());
		// Column 2 of row 0 holds the response text.
		assertEquals("PONG", table.getValueAt(0, 2));

		// Selects row 0 first, then presses the mouse through each listener directly.
		SwingUtilities.invokeAndWait(() -> table.changeSelection(0, 1, false, false));
		MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false);
		for (MouseListener listener : table.getMouseListeners()) {
			listener.mousePressed(press);
		}
		// Only the last pushed panel is checked.
		assertTrue(shown.get(shown.size() - 1) instanceof TcpInspectorBase);

		// GUI mode is turned on so the file chooser and message dialog are shown.
		RuntimeEnvironment.setCommandLine(false);
		File exported = new File(folder.getRoot(), "log.json");
		AbstractButton export = SwingSupport.find(view, AbstractButton.class).stream()
				.filter(b -> "Export the transaction log".equals(b.getToolTipText())).findFirst().get();
		// invokeLater leaves this thread free to wait for the chooser window that the click opens.
		SwingUtilities.invokeLater(export::doClick);
		JDialog chooserDialog = SwingSupport.waitForWindow(JDialog.class, d -> !SwingSupport.find(d, JFileChooser.class).isEmpty());
		JFileChooser chooser = SwingSupport.find(chooserDialog, JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(exported);
			chooser.approveSelection();
		});
		// The confirmation dialog is found by its success text and closed with OK.
		JDialog done = SwingSupport.waitForWindow(JDialog.class, d -> SwingSupport.texts(d).contains(VirtTransactionLogTableView.TRANSACTION_LOG_DOWNLOAD_SUCCESSFULLY));
		SwingSupport.click(done, "OK");
		JsonNode json = new ObjectMapper().readTree(exported);
		// The JSON names the virt and lists transactions in table order, so PING comes before
		// LOST.
		assertEquals("Pets", json.get("virtualName").asText());
		assertEquals(List.of("PING", "LOST"), List.of(json.get("transactions").get(0).get("incoming").asText(),
				json.get("transactions").get(1).get("incoming").asText()));
		assertTrue(json.get("transactions").get(1).get("error").asBoolean());
		// The same success text is also recorded as the last UI message.
		assertEquals(VirtTransactionLogTableView.TRANSACTION_LOG_DOWNLOAD_SUCCESSFULLY, UISupport.getLastMessage());
	}
}
