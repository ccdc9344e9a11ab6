package com.welvitro.servicev.view.virt.log;

import com.eviware.soapui.model.iface.MessageContainer;

/**
 * Shows the transactions of JDBC virts in the transaction log.
 */
public class JdbcVirtTransactionLogAdaptor implements VirtTransactionLogAdaptor<MessageContainer> {
}
