package com.welvitro.ready.license.state;

/**
 * The user asked to sign out of the licence server.
 */
public class LogoutRequestEvent {
    /**
     * Whatever raised the request; null is not rejected.
     */
    private final Object source;

    public LogoutRequestEvent(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
