/*
 * Accepts TLS connections whose decrypted HTTP traffic runs over the same throttled
 * DefaultVirtConnection as the plain connector, with connections tracked by a behaviour controller
 * under the same constraints. The selector manager passes each accepted endpoint to the SSL
 * factory. That factory builds an SslVirtConnection and, on its decrypted endpoint, a
 * DefaultVirtConnection made by the registered HTTP factory. The manager casts each opened or
 * closed connection to VirtConnection, adds it to or removes it from the controller, and reapplies
 * the limits, as the parent does.
 */
package com.welvitro.servicev.core.engine.impl;

import com.eviware.soapui.ready.virt.constraints.VirtConnection;
import com.eviware.soapui.ready.virt.constraints.VirtConstraints;
import com.eviware.soapui.ready.virt.constraints.VirtConstraintsImpl;
import com.welvitro.ready.util.HttpConfigurationFactory;
import com.welvitro.servicev.core.engine.VirtConnector;

import java.beans.PropertyChangeListener;
import java.nio.channels.SelectableChannel;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLEngine;

import org.eclipse.jetty.io.ArrayByteBufferPool;
import org.eclipse.jetty.io.Connection;
import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.io.SelectorManager;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.SslConnectionFactory;
import org.eclipse.jetty.util.thread.Scheduler;

public class VirtSslSocketConnector extends DefaultVirtChannelConnector implements VirtConnector, PropertyChangeListener {

    public VirtSslSocketConnector(Server server, String name, int port, VirtConstraints constraints) {
        // The parent's protected constructor registers no listener and no factories, so this
        // constructor does both itself, and the controller made here replaces the one built for
        // the super call.
        super(server, DefaultVirtChannelConnector.makeController(name, constraints));
        this.constraints = constraints;
        this.controller = new DefaultBehaviorController(name, this.constraints);
        setPort(port);
        ((VirtConstraintsImpl) this.constraints).addPropertyChangeListener(this);
        // This factory is a subclass of HttpConnectionFactory, so lookups by that class return it.
        addConnectionFactory(new HttpVirtConnectionFactory(HttpConfigurationFactory.makeConfiguration()));
        addConnectionFactory(new SslVirtConnectionFactory());
    }

    @Override
    protected SelectorManager newSelectorManager(Executor executor, Scheduler scheduler, int selectors) {
        return new SslVirtConnectorManager(this, executor, scheduler, selectors);
    }

    protected class SslVirtConnectorManager extends ServerConnector.ServerConnectorManager {

        private final VirtConnector connector;

        public SslVirtConnectorManager(VirtConnector connector, Executor executor, Scheduler scheduler, int selectors) {
            super(executor, scheduler, selectors);
            this.connector = connector;
        }

        @Override
        public void connectionClosed(Connection connection) {
            super.connectionClosed(connection);
            controller.removeConnections((VirtConnection) connection);
            applyConstraints();
        }

        @Override
        public void connectionOpened(Connection connection) {
            super.connectionOpened(connection);
            controller.addConnection((VirtConnection) connection);
            applyConstraints();
        }

        public Connection newConnection(SelectableChannel channel, EndPoint endPoint, Object attachment) {
            // Every channel goes through the SSL factory, and the channel and attachment go
            // unused.
            return connector.getConnectionFactory(SslConnectionFactory.class).newConnection(connector, endPoint);
        }
    }

    protected class SslVirtConnectionFactory extends SslConnectionFactory {

        @Override
        public Connection newConnection(Connector connector, EndPoint endPoint) {
            // The engine is created for the remote address and put in server mode before it is
            // wrapped.
            final SSLEngine engine = this.getSslContextFactory().newSSLEngine(endPoint.getRemoteAddress());
            engine.setUseClientMode(false);
            // Each connection gets a new ArrayByteBufferPool rather than a pool shared by the
            // connector.
            final SslVirtConnection sslConnection = new SslVirtConnection(new ArrayByteBufferPool(), connector.getExecutor(), endPoint, engine);
            sslConnection.setRenegotiationAllowed(this.getSslContextFactory().isRenegotiationAllowed());
            sslConnection.setRenegotiationLimit(this.getSslContextFactory().getRenegotiationLimit());
            // Applies the connector's connection settings to the SSL connection before the inner
            // HTTP connection is made.
            this.configure(sslConnection, connector, endPoint);

            final ConnectionFactory connectionFactory = VirtSslSocketConnector.this.getConnectionFactory(HttpConnectionFactory.class);
            final EndPoint decryptedEndPoint = sslConnection.getDecryptedEndPoint();
            // The cast needs the registered HTTP factory to produce a DefaultVirtConnection, which
            // HttpVirtConnectionFactory does.
            final DefaultVirtConnection connection = (DefaultVirtConnection) connectionFactory.newConnection(connector, decryptedEndPoint);

            // The inner connection is linked on both the decrypted endpoint and the SSL
            // connection, and only the outer SSL connection is returned to Jetty.
            decryptedEndPoint.setConnection(connection);
            sslConnection.setDecryptedEndpointConnection(connection);
            return sslConnection;
        }
    }

    protected class HttpVirtConnectionFactory extends HttpConnectionFactory {

        HttpVirtConnectionFactory(HttpConfiguration config) {
            super(config);
        }

        @Override
        public Connection newConnection(Connector connector, EndPoint endPoint) {
            // Compliance violation recording follows the factory's setting here, whereas the
            // parent's manager fixes it to false.
            return new DefaultVirtConnection(getHttpConfiguration(), connector, endPoint, getHttpCompliance(), isRecordHttpComplianceViolations());
        }
    }
}
