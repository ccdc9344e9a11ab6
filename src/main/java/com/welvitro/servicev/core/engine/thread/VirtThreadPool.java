package com.welvitro.servicev.core.engine.thread;

import org.eclipse.jetty.util.thread.QueuedThreadPool;

/**
 * The threads of one virt's connector. A capacity of 0 or less keeps the pool's current size.
 */
public class VirtThreadPool extends QueuedThreadPool {
    public VirtThreadPool(String name) {
        setName(name);
    }

    /**
     * Only a positive capacity applies, and it is capped at the current maximum, so min never
     * exceeds max.
     */
    public void setCorePoolCapacity(int capacity) {
        if (capacity > 0) {
            setMinThreads(Math.min(capacity, getMaxThreads()));
        }
    }

    /**
     * Raised to at least the current minimum; with min 8, a capacity of 5 gives max 8.
     */
    public void setMaxPoolCapacity(int capacity) {
        if (capacity > 0) {
            setMaxThreads(Math.max(capacity, getMinThreads()));
        }
    }
}
