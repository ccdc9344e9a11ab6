/*
 * Runs a Jetty server connector whose connections are tracked by a behaviour controller and held
 * to a set of virtual constraints. Construction builds the controller from the name and
 * constraints, uses the controller's thread pool as Jetty's executor, and registers the connector
 * as a listener on the constraints. Each connection opened or closed through the selector manager
 * is added to or removed from the controller. Each of those events, a property change on the
 * constraints, or a call to setConstraints reapplies the bandwidth and thread pool limits under
 * one lock. Closing calls the controller and removes the listener before Jetty's own close runs.
 */
package com.welvitro.servicev.core.engine.impl;

import com.eviware.soapui.ready.virt.constraints.BehaviorController;
import com.eviware.soapui.ready.virt.constraints.VirtConnection;
import com.eviware.soapui.ready.virt.constraints.VirtConstraints;
import com.eviware.soapui.ready.virt.constraints.VirtConstraintsImpl;
import com.welvitro.ready.util.HttpConfigurationFactory;
import com.welvitro.servicev.core.engine.VirtConnector;
import com.welvitro.servicev.core.engine.thread.VirtThreadPool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.nio.channels.SelectableChannel;
import java.util.concurrent.Executor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jetty.io.Connection;
import org.eclipse.jetty.io.EndPoint;
import org.eclipse.jetty.io.SelectorManager;
import org.eclipse.jetty.server.ConnectionFactory;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.thread.Scheduler;
import org.eclipse.jetty.util.thread.ThreadPool;

public class DefaultVirtChannelConnector extends ServerConnector implements VirtConnector, PropertyChangeListener {

    /**
     * One acceptor thread and one selector are passed to the ServerConnector constructor.
     */
    public static final int JETTY_ACCEPTORS_COUNT = 1;
    public static final int JETTY_SELECTORS_COUNT = 1;
    /**
     * Makes bandwidth and pool updates from connection events and property changes run one after
     * another.
     */
    protected final Object lock = new Object();
    protected static final Logger log = LogManager.getLogger(DefaultVirtChannelConnector.class);
    protected VirtConstraints constraints;
    protected BehaviorController controller;
    /**
     * Same object as the pool handed to Jetty, cast so its capacities can be changed while
     * running.
     */
    protected VirtThreadPool pool;

    /**
     * The chained constructors set the controller and pool first, so constraints is still null
     * while the super constructor runs. The cast below needs a VirtConstraintsImpl, and any other
     * implementation throws ClassCastException.
     */
    public DefaultVirtChannelConnector(Server server, String name, int port, VirtConstraints constraints) {
        this(server, makeController(name, constraints));
        this.constraints = constraints;
        setPort(port);
        ((VirtConstraintsImpl) this.constraints).addPropertyChangeListener(this);
        // Must be registered, because newConnection in the selector manager looks this factory up
        // by class.
        addConnectionFactory(new HttpConnectionFactory(HttpConfigurationFactory.makeConfiguration()));
    }

    /**
     * Takes the thread pool from the controller, so the connector and the controller share one
     * pool.
     */
    protected DefaultVirtChannelConnector(Server server, BehaviorController c) {
        this(server, c.getThreadPool());
        this.controller = c;
    }

    protected DefaultVirtChannelConnector(Server server, ThreadPool threadPool) {
        // The thread pool serves as Jetty's executor, Jetty supplies its own scheduler and buffer
        // pool for the nulls, and factories are added afterwards.
        super(server, threadPool, null, null, JETTY_ACCEPTORS_COUNT, JETTY_SELECTORS_COUNT, new ConnectionFactory[0]);

        // Throws ClassCastException unless the pool is a VirtThreadPool.
        this.pool = (VirtThreadPool) threadPool;
    }

    protected static final BehaviorController makeController(final String name, final VirtConstraints constraints) {
        return new DefaultBehaviorController(name, constraints);
    }

    @Override
    protected SelectorManager newSelectorManager(Executor executor, Scheduler scheduler, int selectors) {
        // Jetty calls this from the ServerConnector constructor, before controller is assigned,
        // but the manager reads controller only when connections open or close.
        return new DefaultVirtConnectorManager(this, executor, scheduler, selectors);
    }

    protected class DefaultVirtConnectorManager extends ServerConnectorManager {
        private final VirtConnector connector;

        public DefaultVirtConnectorManager(VirtConnector connector, Executor executor, Scheduler scheduler, int selectors) {
            super(executor, scheduler, selectors);
            this.connector = connector;
        }

        @Override
        public void connectionClosed(Connection connection) {
            // Jetty's bookkeeping runs first, then the controller drops the connection and the
            // limits are recomputed for the connections that remain.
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
            // Every accepted channel becomes a DefaultVirtConnection built from the registered
            // HTTP factory's configuration and compliance, with violation recording off; the
            // channel and attachment go unused.
            return new DefaultVirtConnection(getConnectionFactory(HttpConnectionFactory.class).getHttpConfiguration(),
                    connector, endPoint, getConnectionFactory(HttpConnectionFactory.class).getHttpCompliance(),
                    false);
        }
    }

    @Override
    public void close() {
        controller.closeConnection();
        ((VirtConstraintsImpl) constraints).removePropertyChangeListener(this);
        try {
            // A failure in Jetty's close is logged and not rethrown.
            super.close();
        } catch (Exception e) {
            log.error("Error closing " + DefaultVirtChannelConnector.class.getSimpleName(), e);
        }
    }

    /**
     * The property change listener stays on the constraints given to the constructor, not on this
     * object.
     */
    public void setConstraints(VirtConstraints constraints) {
        this.constraints = constraints;
        applyConstraints();
    }

    /**
     * Bandwidth is applied before the pool sizes, and both happen while holding the lock.
     */
    protected void applyConstraints() {
        log.debug("Applying new constraints on the virtual service channel connector");
        synchronized (lock) {
            applyConnectionBandwidth();
            applyThreadPoolConstraints();
        }
    }

    @Override
    public void applyThreadPoolConstraints() {
        // Copies both capacities from the current constraints into the shared pool.
        pool.setCorePoolCapacity(constraints.getCorePoolCapacity());
        pool.setMaxPoolCapacity(constraints.getMaxThreadPoolCapacity());
    }

    @Override
    public void applyConnectionBandwidth() {
        controller.applyConnectionBandwidth();
    }

    public VirtConstraints getConstraints() {
        return constraints;
    }


    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // Any property change, whatever its name or values, triggers a full reapply.
        applyConstraints();
    }
}
