package com.welvitro.ready.slm.tokens.license;

import com.welvitro.ready.slm.tokens.Token;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;

import java.util.Date;

/**
 * A licence session issued by the licence server (or an offline licence key): a signed token holding
 * the licence, valid until its expiration date.
 */
public interface LicenseToken extends Token {
    /**
     * A negative value, so it cannot be taken for a real ping interval.
     */
    int INVALID_PING_INTERVAL = -1;

    License getLicense() throws InvalidLicenseTokenException;

    int getPingInterval();

    Date getExpirationDate();

    void checkExpirationDate() throws InvalidLicenseTokenException, ExpiredLicenseTokenException;

    boolean isDisabled();

    void disable();
}
