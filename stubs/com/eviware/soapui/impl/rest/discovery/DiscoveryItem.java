// Stand-in for the host desktop tool's API discovery session: the transactions recorded so far.
package com.eviware.soapui.impl.rest.discovery;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiscoveryItem {
	private final List<DiscoveredTransaction> transactions = new CopyOnWriteArrayList<>();

	public void addTransaction(DiscoveredTransaction transaction) {
		transactions.add(transaction);
	}

	public List<DiscoveredTransaction> getTransactions() {
		return transactions;
	}
}
