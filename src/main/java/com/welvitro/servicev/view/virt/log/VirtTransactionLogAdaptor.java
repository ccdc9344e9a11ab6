package com.welvitro.servicev.view.virt.log;

/**
 * Shows the transactions of one kind of virt in the transaction log.
 */
public interface VirtTransactionLogAdaptor<MessageType> {
}
