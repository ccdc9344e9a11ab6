/*
 * Read-only view over the destination JSON of an offline key. The key names are package-visible so
 * that the import-request code writes the same names. Each getter returns an empty string when its
 * key is missing.
 */
package com.welvitro.ready.slm.tokens.license;

import com.welvitro.ready.slm.tokens.JsonBasedObject;
import com.welvitro.ready.ubl.exceptions.TokenException;

/**
 * The machine and user an offline licence key was issued for.
 */
public class LicenseKeyDestination extends JsonBasedObject {
    static final String uuidKey = "uuid";
    static final String machineNameKey = "machineName";
    static final String userNameKey = "userName";

    public LicenseKeyDestination(String json) throws TokenException {
        super(json);
    }

    public String getUuid() {
        return getString(uuidKey, "");
    }

    public String getMachineName() {
        return getString(machineNameKey, "");
    }

    public String getUserName() {
        return getString(userNameKey, "");
    }
}
