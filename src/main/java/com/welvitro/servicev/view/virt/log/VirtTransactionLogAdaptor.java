package com.welvitro.servicev.view.virt.log;

import com.eviware.soapui.model.iface.MessageContainer;
import com.welvitro.ready.ui.inspector.InspectorPanel;

/**
 * Shows the transactions of one kind of virt in the transaction log: the text of a row and the
 * inspectors of its request and response.
 */
public interface VirtTransactionLogAdaptor<MessageType> {
    VirtTransactionLogEntry entryFrom(MessageContainer messageContainer);

    InspectorPanel getRequestInspector(MessageContainer messageContainer);

    /**
     * The shown adaptors may return null here when there is nothing to inspect, so callers must
     * allow for it.
     */
    InspectorPanel getResponseInspector(MessageContainer messageContainer);

    /**
     * The text of a row: what came in, what went out, and whether it failed.
     */
    class VirtTransactionLogEntry {
        private final String incoming;
        private final String outgoing;
        private final boolean error;

        public VirtTransactionLogEntry(String incoming, String outgoing, boolean error) {
            this.incoming = incoming;
            this.outgoing = outgoing;
            this.error = error;
        }

        public String getIncoming() {
            return incoming;
        }

        public String getOutgoing() {
            return outgoing;
        }

        /**
         * Named getError, not isError. In the shown adaptors, true marks a request that got no
         * answer.
         */
        public boolean getError() {
            return error;
        }
    }
}
