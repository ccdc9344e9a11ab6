package com.welvitro.servicev.view.virt.log.table;

import com.eviware.soapui.model.iface.MessageContainer;

/**
 * One row of the transaction log: what came in, what went out, whether it failed, and the exchanged
 * message behind it.
 */
public class TransactionLogItem {
    private final String incoming;
    private final String outgoing;
    private final boolean error;
    private final MessageContainer data;

    /**
     * Every field is set once here; data may be null, and the JSON export then writes a timestamp
     * of 0 for the row.
     */
    public TransactionLogItem(String incoming, String outgoing, boolean error, MessageContainer data) {
        this.incoming = incoming;
        this.outgoing = outgoing;
        this.error = error;
        this.data = data;
    }

    public String getIncoming() {
        return incoming;
    }

    public String getOutgoing() {
        return outgoing;
    }

    public boolean isError() {
        return error;
    }

    public MessageContainer getData() {
        return data;
    }
}
