package com.welvitro.ready.license.slm.onprem;

/**
 * Sign-in at an on-premises licence server, at the address the licence administrator gave.
 */
public class SlmOnPremOidcLicenseFlowParameters {
    /**
     * Kept as given; not checked or normalised here.
     */
    private final String serverUrl;

    public SlmOnPremOidcLicenseFlowParameters(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
