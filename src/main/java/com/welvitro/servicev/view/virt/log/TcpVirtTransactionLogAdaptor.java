package com.welvitro.servicev.view.virt.log;

import com.eviware.soapui.model.iface.MessageContainer;

/**
 * Shows the transactions of TCP virts in the transaction log.
 */
public class TcpVirtTransactionLogAdaptor implements VirtTransactionLogAdaptor<MessageContainer> {
}
