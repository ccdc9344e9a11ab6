/*
 * Checks the limit, eviction, disabled mode and lookup of the virt transaction log by feeding it
 * one-message transactions told apart only by their timestamps.
 */
package com.welvitro.servicev.core.engine.impl;

import com.eviware.soapui.model.iface.MessageContainer;
import com.welvitro.ready.core.event.bus.impl.MBassadorEventBus;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class VirtTransactionLogTest {
	/**
	 * The lambda implements getTimestamp, so each transaction is a list of one message whose
	 * timestamp is t.
	 */
	private static List<MessageContainer> transaction(long timestamp) {
		return List.of(() -> timestamp);
	}

	@Test
	public void recordsTransactionsUpToItsLimit() {
		VirtTransactionLog<MessageContainer> log = new VirtTransactionLog<>(() -> "virt", new MBassadorEventBus());
		assertEquals(25, log.getMaxResults());
		log.setMaxResults(2);
		// With the limit at 2, timestamps 1, 2 and 3 are added, and the checks below expect the
		// oldest one to be evicted.
		for (long t = 1; t <= 3; t++) {
			log.addTransaction(transaction(t));
		}
		log.addTransaction(List.of());
		assertEquals(3, log.getResultCount());
		assertNull(log.getResultAt(3));
		assertEquals(3, log.getResultAt(2).get(0).getTimestamp());
		assertEquals(2, log.findMessageByTimestamp(2).getTimestamp());
		assertNull(log.findMessageByTimestamp(1));

		// While disabled, the transaction with timestamp 4 is not stored and the list stays at 2.
		log.setEnabled(false);
		log.addTransaction(transaction(4));
		assertEquals(2, log.getTransactions().size());
		// Lowering the limit to 1 leaves only the newest transaction, the one with timestamp 3.
		log.setMaxResults(1);
		assertEquals(List.of(3L), List.of(log.getTransactions().get(0).get(0).getTimestamp()));
	}
}
