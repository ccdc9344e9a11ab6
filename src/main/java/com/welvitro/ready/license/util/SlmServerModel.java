/*
 * Holds one probe result from SlmOnPremServerDetector: whether the host answered as an on-prem SLM
 * server, and its reported version, which stays null after a failed probe.
 */
package com.welvitro.ready.license.util;

public class SlmServerModel {
    private boolean onPremServer;
    private String version;

    public boolean isOnPremServer() {
        return onPremServer;
    }

    public void setOnPremServer(boolean onPremServer) {
        this.onPremServer = onPremServer;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
