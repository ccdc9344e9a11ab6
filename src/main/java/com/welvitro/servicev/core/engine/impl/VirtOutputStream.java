/*
 * Throttles response bytes to a target rate in bytes per second by sleeping in the single-byte
 * write path. The clock starts at the first byte written after construction or restart. Every
 * CHECK_INTERVAL bytes, the average rate since then is compared with the limit, and while it is
 * above the limit the thread sleeps in 10 ms steps. Array writes are split into single-byte writes
 * when a limit is set and go straight to Jetty when none is set.
 */
package com.welvitro.servicev.core.engine.impl;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.jetty.server.HttpChannel;
import org.eclipse.jetty.server.HttpOutput;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VirtOutputStream extends HttpOutput {

    public static final int UNLIMITED_BANDWIDTH = -1;

    /**
     * Bytes per second, where -1 means unlimited; it is atomic, so a limit set from another thread
     * is seen by the writing thread.
     */
    private final AtomicInteger bandwidth = new AtomicInteger(0);

    private boolean isWriting = false;
    private long count = 0;
    /**
     * Integer division gives 125, so the check runs once every 125 bytes rather than on every
     * byte.
     */
    private static int CHECK_INTERVAL = 1000 / 8;
    long startTime = 0;
    private Logger log = LoggerFactory.getLogger(VirtOutputStream.class);

    public VirtOutputStream(HttpChannel channel, int bandwidth) {
        super(channel);
        setBandwidth(bandwidth);
        count = 0;
    }

    @Override
    public void write(int c) throws IOException {
        if (!isWriting) {
            startTime = System.nanoTime();
            isWriting = true;
        }

        long rate = 0;
        if (bandwidth.get() != UNLIMITED_BANDWIDTH && count % CHECK_INTERVAL == 0) {
            do {
                long elapsed = System.nanoTime() - startTime;
                // With count 250 after 500,000,000 ns, the rate is 500 B/s; against a limit of 400
                // the loop sleeps until elapsed reaches 625 ms.
                rate = (elapsed > 0) ? (1000l * 1000l * 1000l * count) / elapsed : 0;
                if (rate > bandwidth.get()) {
                    try {
                        Thread.sleep(10l);
                    } catch (InterruptedException e) {
                        // An interrupt is logged, and the loop keeps waiting.
                        log.debug(e.getMessage(), e);
                    }
                }
            } while (rate > bandwidth.get());
        }
        count++;

        super.write(c);
    }


    @Override
    public void write(byte[] buffer) throws IOException {
        write(buffer, 0, buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (bandwidth.get() != UNLIMITED_BANDWIDTH) {
            for (int idx = offset; idx < offset + length; idx++) {
                write(buffer[idx]);
            }
        } else {
            super.write(buffer, offset, length);
        }
    }

    public int getBandwidth() {
        return bandwidth.get();
    }

    public void setBandwidth(int bandwidth) {
        // Zero or a negative value means unlimited, and resetting count makes the next write a
        // check point.
        if (bandwidth > 0) {
            this.bandwidth.set(bandwidth);
        } else {
            this.bandwidth.set(-1);
        }
        count = 0;
    }

    public void restart() {
        isWriting = false;
        // Keeps the limit; the next write restarts the clock.
        count = 0;
    }

}
