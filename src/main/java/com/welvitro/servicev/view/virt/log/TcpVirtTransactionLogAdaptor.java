package com.welvitro.servicev.view.virt.log;

import com.eviware.soapui.model.iface.MessageContainer;
import com.welvitro.ready.ui.inspector.InspectorPanel;
import com.welvitro.servicev.core.model.impl.tcp.TcpDataHolder;
import com.welvitro.servicev.core.model.impl.tcp.TcpMessageExchange;
import com.welvitro.servicev.view.virt.inspectors.tcp.TcpInspectorBase;

import java.nio.charset.StandardCharsets;

/**
 * Shows the transactions of TCP virts in the transaction log: the bytes as text, and each side in a
 * read-only hex view. A request without an answer is a failed row.
 */
public class TcpVirtTransactionLogAdaptor implements VirtTransactionLogAdaptor<MessageContainer> {
    @Override
    public VirtTransactionLogEntry entryFrom(MessageContainer messageContainer) {
        TcpMessageExchange exchange = (TcpMessageExchange) messageContainer;
        byte[] response = exchange.getResponseData();
        return new VirtTransactionLogEntry(text(exchange.getRequestData()), text(response), response == null);
    }

    private static String text(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.ISO_8859_1);
    }

    @Override
    public InspectorPanel getRequestInspector(MessageContainer messageContainer) {
        return inspector(((TcpMessageExchange) messageContainer).getRequestData());
    }

    @Override
    public InspectorPanel getResponseInspector(MessageContainer messageContainer) {
        return inspector(((TcpMessageExchange) messageContainer).getResponseData());
    }

    private static InspectorPanel inspector(byte[] data) {
        TcpDataHolder holder = new TcpDataHolder() {
            @Override
            public byte[] getBinaryData() {
                return data == null ? new byte[0] : data;
            }

            @Override
            public void setBinaryData(byte[] ignored) {
            }
        };
        return new TcpInspectorBase(holder, false) {
        };
    }
}
