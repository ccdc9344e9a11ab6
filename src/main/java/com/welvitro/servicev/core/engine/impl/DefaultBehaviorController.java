/*
 * Holds the virt's thread pool and a copy-on-write list of its open connections. Connections are
 * added and removed through the controller, and a bandwidth change is pushed to each listed
 * connection from the shared constraints.
 */
package com.welvitro.servicev.core.engine.impl;

import com.eviware.soapui.ready.virt.constraints.BehaviorController;
import com.eviware.soapui.ready.virt.constraints.VirtConnection;
import com.eviware.soapui.ready.virt.constraints.VirtConstraints;
import com.welvitro.servicev.core.engine.thread.VirtThreadPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Applies a virt's behaviour settings to its open connections and its thread pool.
 */
public class DefaultBehaviorController implements BehaviorController {
    private final VirtConstraints constraints;
    private final VirtThreadPool threadPool;
    /**
     * Copy-on-write lets the bandwidth loop walk a snapshot while other threads add or remove
     * connections.
     */
    private final List<VirtConnection> connections = new CopyOnWriteArrayList<>();

    public DefaultBehaviorController(String name, VirtConstraints constraints) {
        this.constraints = constraints;
        // Each controller gets its own pool, named after the virt name passed in.
        this.threadPool = new VirtThreadPool(name);
    }

    @Override
    public VirtThreadPool getThreadPool() {
        return threadPool;
    }

    @Override
    public void addConnection(VirtConnection connection) {
        connections.add(connection);
    }

    @Override
    public void removeConnections(VirtConnection connection) {
        // Removes one matching entry; a connection that is not in the list leaves it unchanged.
        connections.remove(connection);
    }

    /**
     * Gives every open connection the input and output bandwidth the settings hold.
     */
    @Override
    public void applyConnectionBandwidth() {
        for (VirtConnection connection : connections) {
            // The constraints are read again for each connection, so the latest settings are the
            // ones applied.
            connection.setBandwidth(constraints.getInputBandwidth(), constraints.getOutputBandwidth());
        }
    }

    @Override
    public void closeConnection() {
        // After this, applyConnectionBandwidth reaches no connection until new ones are added.
        connections.clear();
    }
}
