package com.welvitro.ready.slm.tokens.license;

/**
 * One offline licence import: opened when the import data is made, in use once its key is installed,
 * closed once the key is released.
 */
public class LicenseKeySession {
    /**
     * Statuses are stored by name() and read back with valueOf, so renaming a constant makes
     * stored sessions unreadable.
     */
    public enum SessionStatus {OPEN, IN_USE, CLOSED}

    private final String id;
    private SessionStatus status;

    LicenseKeySession(String id, SessionStatus status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public SessionStatus getStatus() {
        return status;
    }

    void setStatus(SessionStatus status) {
        this.status = status;
    }
}
