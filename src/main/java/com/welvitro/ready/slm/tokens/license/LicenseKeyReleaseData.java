package com.welvitro.ready.slm.tokens.license;

import com.welvitro.ready.slm.tokens.JsonBasedObject;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;

import java.util.ArrayList;

/**
 * The proof that an offline licence key was uninstalled, which the user passes back to the licence
 * administrator to free the seat.
 */
public class LicenseKeyReleaseData extends JsonBasedObject {
    public LicenseKeyReleaseData(LicenseKeyToken token) throws InvalidLicenseTokenException {
        super(true);
        // getLicense throws when the key is disabled or has no licence data, and then no release
        // data is made.
        setString("licenseNumber", token.getLicense().getLicenseNumber());
        setString("sessionId", token.getSessionId());
        setInt("seatIndex", token.getSeatIndex());
        setList("productIds", new ArrayList<>(token.getProductIds()));
    }
}
