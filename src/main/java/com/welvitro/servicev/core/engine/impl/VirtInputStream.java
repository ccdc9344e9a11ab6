package com.welvitro.servicev.core.engine.impl;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import org.eclipse.jetty.server.HttpChannelState;
import org.eclipse.jetty.server.HttpInputOverHTTP;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request stream that slows reads down to a bandwidth in bytes per second, as VirtOutputStream does
 * for writes: after each read it sleeps while the average rate since the first read is above the
 * limit. It reads from the HTTP/1 connection as Jetty's own input does.
 */
public class VirtInputStream extends HttpInputOverHTTP {
    public static final int UNLIMITED_BANDWIDTH = -1;
    /**
     * Atomic so a limit set from another thread is seen by the next check.
     */
    private final AtomicInteger bandwidth = new AtomicInteger(0);
    private final Logger log = LoggerFactory.getLogger(VirtInputStream.class);
    private boolean isReading = false;
    private long count = 0;
    private long startTime = 0;

    public VirtInputStream(HttpChannelState state, int bandwidth) {
        super(state);
        setBandwidth(bandwidth);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // The clock starts at the first read, not at construction, so idle time before the body
        // arrives is not counted; restart resets it.
        if (!isReading) {
            startTime = System.nanoTime();
            isReading = true;
        }
        int read = super.read(buffer, offset, length);
        if (read > 0) {
            count += read;
            // For example, with a limit of 1000 B/s and 5000 bytes read after 2 s, the rate is
            // 2500 > 1000, so the stream sleeps in 10 ms steps until 5 s have passed since the
            // first read.
            while (isAboveBandwidth(count, System.nanoTime() - startTime)) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    log.debug(e.getMessage(), e);
                    Thread.currentThread().interrupt();
                    // On interrupt, throttling stops and the flag is restored so the caller can
                    // still see it.
                    break;
                }
            }
        }
        return read;
    }

    /**
     * True while the bytes read in the time elapsed (nanoseconds) are above the bandwidth.
     */
    boolean isAboveBandwidth(long bytes, long elapsed) {
        int limit = bandwidth.get();
        // Elapsed time of zero or less counts as above the limit, which avoids dividing by zero.
        // The product 1e9 * bytes stays within a long up to about 9.2e9 bytes.
        return limit != UNLIMITED_BANDWIDTH && (elapsed <= 0 || (1000L * 1000L * 1000L * bytes) / elapsed > limit);
    }

    public int getBandwidth() {
        return bandwidth.get();
    }

    /**
     * Zero or a negative value means unlimited.
     */
    public void setBandwidth(int bandwidth) {
        this.bandwidth.set(bandwidth > 0 ? bandwidth : UNLIMITED_BANDWIDTH);
        // The count restarts but the start time does not, so bytes after a change are averaged
        // over the time since the first read.
        count = 0;
    }

    public void restart() {
        // The next read opens a new timing window.
        isReading = false;
        count = 0;
    }
}
