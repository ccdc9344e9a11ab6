/*
 * Serves HTTP on one connection while letting its request input and its response output be
 * throttled. The channel it creates builds VirtInputStream and VirtOutputStream in place of
 * Jetty's defaults and keeps references to both. setBandwidth passes input and output limits to
 * these streams, and onCompleted resets their throttling state after each exchange.
 */
package com.welvitro.servicev.core.engine.impl;

import com.eviware.soapui.ready.virt.constraints.VirtConnection;

import org.eclipse.jetty.http.HttpCompliance;
import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpChannelOverHttp;
import org.eclipse.jetty.server.HttpChannelState;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnection;
import org.eclipse.jetty.server.HttpInput;
import org.eclipse.jetty.server.HttpOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultVirtConnection extends HttpConnection implements VirtConnection {

    /**
     * Null until Jetty asks the channel for its input.
     */
    private VirtInputStream virtInputStream;
    private VirtOutputStream virtOutputStream;

    private static final Logger logger = LoggerFactory.getLogger(DefaultVirtConnection.class);

    public DefaultVirtConnection(HttpConfiguration config, Connector connector, EndPoint endpoint, HttpCompliance compliance, boolean recordComplianceViolations) {
        super(config, connector, endpoint, compliance, recordComplianceViolations);
    }

    @Override
    protected HttpChannelOverHttp newHttpChannel() {
        // This connection is passed both as the connection and as the channel's transport.
        return new HttpChannelOverHttp(this, this.getConnector(), this.getHttpConfiguration(), this.getEndPoint(), this) {

            protected HttpInput newHttpInput(HttpChannelState state) {
                virtInputStream = new VirtInputStream(state, 0);
                return virtInputStream;
            }

            protected HttpOutput newHttpOutput() {
                // Bandwidth 0 makes the output unlimited until setBandwidth gives a positive rate.
                virtOutputStream = new VirtOutputStream(this, 0);
                return virtOutputStream;
            }
        };
    }

    @Override
    public void setBandwidth(int inBandwidth, int outBandwidth) {

        // Limits set before the channel creates its streams are not stored and have no effect.
        if (virtOutputStream != null) {
            virtInputStream.setBandwidth(inBandwidth);
        }
        if (virtOutputStream != null) {
            virtOutputStream.setBandwidth(outBandwidth);
        }
    }

    @Override
    public void onCompleted() {
        // Resetting after Jetty's completion makes the next request's rate count from its own
        // first byte rather than across requests.
        super.onCompleted();
        virtInputStream.restart();
        virtOutputStream.restart();
    }
}
