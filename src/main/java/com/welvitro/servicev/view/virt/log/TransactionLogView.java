package com.welvitro.servicev.view.virt.log;

import com.eviware.soapui.model.iface.MessageContainer;

/**
 * A view of a transaction log: rows are added as transactions are logged.
 */
public interface TransactionLogView {
    /**
     * Adds one row per call, from the container as it was logged.
     */
    void addRow(MessageContainer messageContainer);

    void activate();

    void deactivate();

    void clearRows();
}
