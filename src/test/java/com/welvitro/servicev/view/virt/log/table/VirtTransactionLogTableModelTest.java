/*
 * Checks that the transaction log table model keeps at most the configured number of lines,
 * dropping the oldest first. It also checks that lines appended while paused wait and show up on
 * their own after resuming. The AtomicBoolean is shared by the model and PauseButtonAction, and
 * each actionPerformed call flips it. Delivery after resuming is asynchronous, so the test polls.
 * The @After method clears the LIMIT setting so other tests get the default.
 */
package com.welvitro.servicev.view.virt.log.table;

import com.eviware.soapui.actions.VirtTransactionLogPrefs;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class VirtTransactionLogTableModelTest {
	@After
	public void resetLimit() {
		ApplicationEnvironment.getSettings().setString(VirtTransactionLogPrefs.LIMIT, null);
	}

	private static TransactionLogItem item(String incoming) {
		// Every item has response "200 OK", is not an error, and has a fixed timestamp of 0.
		return new TransactionLogItem(incoming, "200 OK", false, () -> 0L);
	}

	private static List<Object> incoming(VirtTransactionLogTableModel model) {
		return model.getLines().stream().map(TransactionLogItem::getIncoming).collect(Collectors.toList());
	}

	@Test
	public void rowsAppearUpToTheLimitAndWaitWhilePaused() throws Exception {
		// The limit is read from settings as the string "2".
		ApplicationEnvironment.getSettings().setString(VirtTransactionLogPrefs.LIMIT, "2");
		AtomicBoolean paused = new AtomicBoolean(false);
		VirtTransactionLogTableModel model = new VirtTransactionLogTableModel(paused);
		model.appendLine(item("GET /a"));
		// Column 3 joins the incoming text and the response with a backtick.
		assertEquals("GET /a`200 OK", model.getValueAt(0, 3));
		model.appendLine(item("GET /b"));
		model.appendLine(item("GET /c"));
		// The third append goes over the limit of 2, so "GET /a" is dropped: a, b, c becomes b, c.
		assertEquals(List.of("GET /b", "GET /c"), incoming(model));
		// Asking for row 2 of a two-row model gives null instead of throwing.
		assertNull(model.getValueAt(2, 1));

		PauseButtonAction pause = new PauseButtonAction(paused);
		// First toggle: paused.
		pause.actionPerformed(null);
		model.appendLine(item("GET /d"));
		// Waits 100 ms so a line that arrives early would be caught; "GET /d" must still be
		// absent.
		Thread.sleep(100);
		assertEquals(List.of("GET /b", "GET /c"), incoming(model));
		pause.actionPerformed(null);
		// Second toggle resumes, then the loop polls for up to 100 × 20 ms = 2 s until "GET /d"
		// arrives.
		for (int i = 0; i < 100 && !incoming(model).contains("GET /d"); i++) {
			Thread.sleep(20);
		}
		// With "GET /d" added and the limit at 2, "GET /b" is gone.
		assertEquals(List.of("GET /c", "GET /d"), incoming(model));
		model.clear();
		assertEquals(0, model.getRowCount());

		// Third toggle pauses again; lines e to g are appended, then clear is called, then h and i
		// are appended.
		pause.actionPerformed(null);
		model.appendLine(item("GET /e"));
		model.appendLine(item("GET /f"));
		model.appendLine(item("GET /g"));
		model.clear();
		model.appendLine(item("GET /h"));
		model.appendLine(item("GET /i"));
		// Fourth toggle resumes; whatever is delivered, the last two lines must be h and i.
		pause.actionPerformed(null);
		for (int i = 0; i < 100 && !incoming(model).contains("GET /i"); i++) {
			Thread.sleep(20);
		}
		assertEquals(List.of("GET /h", "GET /i"), incoming(model));
	}
}
