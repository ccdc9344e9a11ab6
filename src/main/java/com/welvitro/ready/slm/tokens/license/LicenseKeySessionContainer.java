package com.welvitro.ready.slm.tokens.license;

/**
 * The offline licence import sessions of this machine.
 */
public interface LicenseKeySessionContainer {
    /**
     * Returns null for an id with no recorded session.
     */
    LicenseKeySession getSession(String sessionId);
}
