package com.welvitro.servicev.core.model.impl.tcp;

/**
 * Holds the bytes of a TCP message that the hex editor shows and edits.
 */
public interface TcpDataHolder {
    byte[] getBinaryData();

    /**
     * Replaces the message's bytes as a whole.
     */
    void setBinaryData(byte[] data);
}
