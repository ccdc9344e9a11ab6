package com.welvitro.ready.license.ui.wizard.install;

/**
 * Where the user's licence comes from: the online licence server, a licence file, an on-premises
 * licence server, or none yet.
 */
public enum LicenseSource {
    /**
     * The stored licence-source preference holds these constant names, not the descriptions.
     * Renaming a constant makes the stored value fail to parse.
     */
    DEFAULT("Default"),
    ONLINE("Get license from the license server (sign in)"),
    FILE("Install a license file"),
    SERVER("Check out a license from an on-premises license server"),
    NO_LICENSE("No license");

    /**
     * The text shown to the user for this choice.
     */
    private final String description;

    LicenseSource(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
