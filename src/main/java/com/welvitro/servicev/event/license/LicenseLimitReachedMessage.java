/*
 * An event message that pairs a license-limit text with the module license info it concerns. Both
 * values are set once in the constructor and can only be read afterwards.
 */
package com.welvitro.servicev.event.license;

import com.welvitro.ready.core.event.ReadyApiMessage;
import com.welvitro.ready.license.ModuleLicenseInfo;

public class LicenseLimitReachedMessage implements ReadyApiMessage {

    private final String message;
    private final ModuleLicenseInfo licenseInfo;

    public LicenseLimitReachedMessage(String message, ModuleLicenseInfo licenseInfo) {
        this.message = message;
        this.licenseInfo = licenseInfo;
    }

    public ModuleLicenseInfo getLicenseInfo() {
        return licenseInfo;
    }

    public String getMessage() {
        return message;
    }
}
