// Stand-in for the virtualization engine's runner of one virtual service (engine core, not rebuilt).
package com.welvitro.servicev.core.engine;

public interface VirtRunner {
	String getName();

	default TransactionLog<?> getTransactionLog() {
		return null;
	}
}
