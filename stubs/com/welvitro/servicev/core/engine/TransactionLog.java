// Stand-in for the virtualization engine's transaction log type (engine core, not rebuilt).
package com.welvitro.servicev.core.engine;

import java.util.List;

public interface TransactionLog<MessageType> {
	void addTransaction(List<MessageType> messages);

	void clearResults();

	int getResultCount();

	List<MessageType> getResultAt(int index);

	void setEnabled(boolean enabled);

	boolean isEnabled();

	List<List<MessageType>> getTransactions();

	VirtRunner getVirtRunner();

	MessageType findMessageByTimestamp(long timestamp);

	void onStop();

	void onStart();
}
