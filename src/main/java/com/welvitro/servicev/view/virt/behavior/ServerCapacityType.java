package com.welvitro.servicev.view.virt.behavior;

/**
 * Server capacity presets of the Hardware panel: thread pool bounds and response delay in
 * milliseconds; SPECIFY leaves the values to the user.
 */
public enum ServerCapacityType {
    /**
     * The arguments are min threads, max threads and delay. Small runs 1 to 5 threads and waits
     * 200 ms; larger presets widen the pool and shorten the delay, down to 0 for X-Large.
     */
    S("Small", 1, 5, 200),
    M("Medium", 5, 20, 100),
    L("Large", 10, 50, 50),
    XL("X-Large", 20, 100, 0),
    SPECIFY("Specify", 0, 0, 0);

    private final String message;
    private final int minThread;
    private final int maxThread;
    private final long responseDelay;

    ServerCapacityType(String message, int minThread, int maxThread, long responseDelay) {
        this.message = message;
        this.minThread = minThread;
        this.maxThread = maxThread;
        this.responseDelay = responseDelay;
    }

    public String getMessage() {
        return message;
    }

    public int getMinThread() {
        return minThread;
    }

    public int getMaxThread() {
        return maxThread;
    }

    public long getResponseDelay() {
        return responseDelay;
    }
}
