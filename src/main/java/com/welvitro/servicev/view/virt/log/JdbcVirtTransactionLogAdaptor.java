/*
 * Turns a logged JDBC exchange into a log row and its inspectors, taking one of two paths by type.
 * A SerializableMockResultMessageExchange gives its stored request and response text. Anything
 * else is cast to JdbcMessageExchange and read from its SQL and response object. On both paths a
 * null response marks the row as failed, with empty outgoing text.
 */
package com.welvitro.servicev.view.virt.log;

import com.eviware.soapui.model.iface.MessageContainer;
import com.welvitro.ready.ui.inspector.InspectorPanel;
import com.welvitro.servicev.core.model.http.impl.SerializableMockResultMessageExchange;
import com.welvitro.servicev.core.model.impl.jdbc.JdbcMessageExchange;
import com.welvitro.servicev.core.model.impl.jdbc.JdbcMockResponseView;
import com.welvitro.servicev.view.virt.inspectors.jdbc.JdbcResponseInspector;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * Shows the transactions of JDBC virts in the transaction log: the statement that came in and what
 * the virt answered (rows or a modification count). A statement without an answer is a failed row. A
 * virt server's exchange holds both as text.
 */
public class JdbcVirtTransactionLogAdaptor implements VirtTransactionLogAdaptor<MessageContainer> {
    @Override
    public VirtTransactionLogEntry entryFrom(MessageContainer messageContainer) {
        if (messageContainer instanceof SerializableMockResultMessageExchange) {
            SerializableMockResultMessageExchange exchange = (SerializableMockResultMessageExchange) messageContainer;
            return new VirtTransactionLogEntry(exchange.getRequest(), exchange.getResponse() == null ? "" : exchange.getResponse(),
                    exchange.getResponse() == null);
        }
        // Any container that is not the serializable exchange must be a JdbcMessageExchange, or
        // this cast throws ClassCastException.
        JdbcMessageExchange exchange = (JdbcMessageExchange) messageContainer;
        JdbcMockResponseView response = exchange.getResponse();
        // The outgoing text is empty when there is no response. Otherwise it is the modification
        // count with a suffix when a count is set (3 gives "3 rows modified"), or else the
        // response's name.
        String outgoing = response == null ? "" : response.getModificationCount() != null
                ? response.getModificationCount() + " rows modified" : response.getName();
        return new VirtTransactionLogEntry(exchange.getSql(), outgoing, response == null);
    }

    @Override
    public InspectorPanel getRequestInspector(MessageContainer messageContainer) {
        // Both paths show the statement text in a read-only text area.
        JTextArea sql = new JTextArea(messageContainer instanceof SerializableMockResultMessageExchange
                ? ((SerializableMockResultMessageExchange) messageContainer).getRequest() : ((JdbcMessageExchange) messageContainer).getSql());
        sql.setEditable(false);
        // The inspector is a lambda that returns the text area as its component.
        return () -> (JComponent) sql;
    }

    @Override
    public InspectorPanel getResponseInspector(MessageContainer messageContainer) {
        if (messageContainer instanceof SerializableMockResultMessageExchange) {
            // Text-only exchanges have no response inspector, so the caller gets null.
            return null;
        }
        JdbcMockResponseView response = ((JdbcMessageExchange) messageContainer).getResponse();
        // A missing response also gives null.
        return response == null ? null : new JdbcResponseInspector(response, false);
    }
}
