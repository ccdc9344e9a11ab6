/*
 * Jackson target for the actuator info JSON read by SlmOnPremServerDetector: only build.name and
 * build.version are mapped, and that mapper ignores all other fields.
 */
package com.welvitro.ready.license.util;

public class CheckSlmServerResponse {

    private CheckSlmServerResponseBuild build;

    public CheckSlmServerResponseBuild getBuild() {
        return build;
    }

    public void setBuild(CheckSlmServerResponseBuild build) {
        this.build = build;
    }

    /**
     * Static, so Jackson can create it without an outer instance. It is filled through its
     * setters.
     */
    static class CheckSlmServerResponseBuild {
        private String name;
        private String version;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
