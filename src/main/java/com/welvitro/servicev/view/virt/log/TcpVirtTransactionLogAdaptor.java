/*
 * Turns a logged TCP exchange into a row and two hex inspectors. requestData and responseData
 * choose the source by type: a text exchange's strings are converted to bytes, while a
 * TcpMessageExchange gives its raw data. ISO-8859-1 maps each byte 0-255 to one char and back, so
 * bytes and text convert both ways without loss. A null response marks the row as failed.
 */
package com.welvitro.servicev.view.virt.log;

import com.eviware.soapui.model.iface.MessageContainer;
import com.welvitro.ready.ui.inspector.InspectorPanel;
import com.welvitro.servicev.core.model.http.impl.SerializableMockResultMessageExchange;
import com.welvitro.servicev.core.model.impl.tcp.TcpDataHolder;
import com.welvitro.servicev.core.model.impl.tcp.TcpMessageExchange;
import com.welvitro.servicev.view.virt.inspectors.tcp.TcpInspectorBase;

import java.nio.charset.StandardCharsets;

/**
 * Shows the transactions of TCP virts in the transaction log: the bytes as text, and each side in a
 * read-only hex view. A request without an answer is a failed row. A virt server's exchange holds the
 * bytes as text.
 */
public class TcpVirtTransactionLogAdaptor implements VirtTransactionLogAdaptor<MessageContainer> {
    @Override
    public VirtTransactionLogEntry entryFrom(MessageContainer messageContainer) {
        byte[] response = responseData(messageContainer);
        // The response is read once and used for both the text and the failure flag; null shows as
        // empty text.
        return new VirtTransactionLogEntry(text(requestData(messageContainer)), text(response), response == null);
    }

    private static byte[] requestData(MessageContainer messageContainer) {
        if (messageContainer instanceof SerializableMockResultMessageExchange) {
            return bytes(((SerializableMockResultMessageExchange) messageContainer).getRequest());
        }
        // Any other container is cast to TcpMessageExchange; a different type throws
        // ClassCastException.
        return ((TcpMessageExchange) messageContainer).getRequestData();
    }

    private static byte[] responseData(MessageContainer messageContainer) {
        if (messageContainer instanceof SerializableMockResultMessageExchange) {
            return bytes(((SerializableMockResultMessageExchange) messageContainer).getResponse());
        }
        return ((TcpMessageExchange) messageContainer).getResponseData();
    }

    private static byte[] bytes(String text) {
        // Null stays null, so a missing response still counts as failed; for example, "AB" becomes
        // the bytes 0x41 0x42.
        return text == null ? null : text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static String text(byte[] data) {
        // Null becomes empty text, so a row never shows "null".
        return data == null ? "" : new String(data, StandardCharsets.ISO_8859_1);
    }

    @Override
    public InspectorPanel getRequestInspector(MessageContainer messageContainer) {
        return inspector(requestData(messageContainer));
    }

    @Override
    public InspectorPanel getResponseInspector(MessageContainer messageContainer) {
        return inspector(responseData(messageContainer));
    }

    private static InspectorPanel inspector(byte[] data) {
        // A read-only holder over the bytes: null is served as an empty array and writes are
        // dropped.
        TcpDataHolder holder = new TcpDataHolder() {
            @Override
            public byte[] getBinaryData() {
                return data == null ? new byte[0] : data;
            }

            @Override
            public void setBinaryData(byte[] ignored) {
            }
        };
        // Wrapped in an empty anonymous subclass; the holder supplies the bytes it displays.
        return new TcpInspectorBase(holder, false) {
        };
    }
}
