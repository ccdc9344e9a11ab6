package com.welvitro.ready.slm.tokens.license;

import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;

import java.util.List;
import java.util.Map;

/**
 * An offline licence key: the products it licenses, for one seat, on one machine, within one import
 * session.
 */
public interface LicenseKeyToken extends LicenseToken {
    /**
     * The container matches a module to a key by these ids.
     */
    List<Integer> getProductIds();

    String getSessionId();

    /**
     * Sent back in the release data to identify the seat being freed.
     */
    int getSeatIndex();

    LicenseKeyDestination getDestination() throws InvalidLicenseTokenException;

    Map<String, Object> getProperties();
}
