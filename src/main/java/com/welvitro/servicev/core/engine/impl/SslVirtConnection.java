/*
 * The TLS layer of a virt connection keeps no bandwidth of its own: a bandwidth set on it is
 * passed on to the connection registered for the decrypted side, once one has been set.
 */
package com.welvitro.servicev.core.engine.impl;

import com.eviware.soapui.ready.virt.constraints.VirtConnection;

import java.util.concurrent.Executor;
import javax.net.ssl.SSLEngine;
import org.eclipse.jetty.io.ByteBufferPool;
import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.io.ssl.SslConnection;

/**
 * TLS connection of a virt; the bandwidth goes to the HTTP connection behind it.
 */
public class SslVirtConnection extends SslConnection implements VirtConnection {
    /**
     * Null until setDecryptedEndpointConnection is called.
     */
    private VirtConnection decryptedEndpointConnection;

    public SslVirtConnection(ByteBufferPool byteBufferPool, Executor executor, EndPoint endPoint, SSLEngine sslEngine) {
        super(byteBufferPool, executor, endPoint, sslEngine);
    }

    public void setDecryptedEndpointConnection(VirtConnection connection) {
        this.decryptedEndpointConnection = connection;
    }

    @Override
    public void setBandwidth(int inBandwidth, int outBandwidth) {
        // While no decrypted connection is set, a bandwidth change is dropped rather than stored
        // for later.
        if (decryptedEndpointConnection != null) {
            decryptedEndpointConnection.setBandwidth(inBandwidth, outBandwidth);
        }
    }
}
