package com.welvitro.ready.license.events;

/**
 * A reserve licence was installed for the module.
 */
public class ReserveLicenseInstalledMessage extends LicenseMessage {
    public ReserveLicenseInstalledMessage(String licensedModuleName) {
        // No licence provider is named for this message.
        super(licensedModuleName, null);
    }
}
