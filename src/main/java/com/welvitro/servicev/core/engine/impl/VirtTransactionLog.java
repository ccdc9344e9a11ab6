/*
 * Keeps a bounded, ordered log of message transactions for a runner and drops the oldest entries
 * once the count passes maxResults. Indexes are global: removed counts the dropped entries, so
 * getResultCount and getResultAt keep their numbering as old entries leave. The limit is read from
 * settings with 25 as the default and can be changed later. onStart and onStop register and
 * unregister the log with the event bus.
 */
package com.welvitro.servicev.core.engine.impl;

import com.eviware.soapui.actions.VirtTransactionLogPrefs;
import com.eviware.soapui.model.iface.MessageContainer;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.event.bus.ReadyApiEventBus;
import com.welvitro.servicev.core.engine.TransactionLog;
import com.welvitro.servicev.core.engine.VirtRunner;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.list.TreeList;

public class VirtTransactionLog<MessageType extends MessageContainer> implements TransactionLog<MessageType> {

    /**
     * TreeList makes removal at the head cheaper than in an array list, and the synchronized
     * wrapper locks each single call.
     */
    private final List<List<MessageType>> transactions = Collections.synchronizedList(new TreeList());
    private final ReadyApiEventBus eventBus;
    private final VirtRunner virtRunner;

    private long maxResults = ApplicationEnvironment.getSettings().getLong(VirtTransactionLogPrefs.LIMIT, 25);

    private int removed = 0;
    /**
     * When false, addTransaction stores nothing but still trims.
     */
    private boolean enabled = true;

    public VirtTransactionLog(VirtRunner virtRunner, ReadyApiEventBus eventBus) {
        this.eventBus = eventBus;
        this.virtRunner = virtRunner;
    }

    @Override
    public void addTransaction(List<MessageType> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        // Nothing is added when the log is disabled or when maxResults is zero or less.
        if (maxResults > 0 && enabled) {
            transactions.add(messages);
        }

        // Trims from the front: with maxResults 25, the 26th add drops the first entry and removed
        // becomes 1.
        while (transactions.size() > maxResults) {
            transactions.remove(0);
            removed++;
        }

    }

    @Override
    public synchronized void clearResults() {
        // removed keeps its value, so later entries continue the old global numbering.
        transactions.clear();
    }

    public long getMaxResults() {
        return maxResults;
    }

    public synchronized void setMaxResults(long value) {
        this.maxResults = value;
        // Lowering the limit trims at once, and raising it keeps what is already stored.
        while (transactions.size() > maxResults) {
            transactions.remove(0);
            removed++;
        }
    }

    @Override
    public int getResultCount() {
        // Counts every transaction kept or dropped since creation.
        return transactions.size() + removed;
    }

    @Override
    public List<MessageType> getResultAt( int index ) {
        // Turns a global index into a list position; for example, with removed 10, index 12 reads
        // position 2. An index past the end, or one already dropped, returns null.
        index = index - removed;
        return index < 0 || index >= transactions.size() ? null : transactions.get( index );
    }

    @Override
    public void setEnabled(boolean selected) {
        enabled = selected;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public List<List<MessageType>> getTransactions() {
        synchronized (transactions) {
            // Returns a read-only view backed by the live list, so later adds and trims show
            // through it.
            return Collections.unmodifiableList(transactions);

        }
    }

    @Override
    public VirtRunner getVirtRunner() {
        return virtRunner;
    }

    @Override
    public MessageType findMessageByTimestamp(long ts) {
        // Scans oldest to newest and returns the first message whose timestamp equals ts exactly,
        // or null.
        for (List<MessageType> messages : transactions) {
            for (MessageType messageExchange : messages) {
                if (messageExchange.getTimestamp() == ts) {
                    return messageExchange;
                }
            }
        }

        return null;
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
    }

    @Override
    public void onStart() {
        eventBus.register(this);
    }
}
