/*
 * Abstract token that keeps the raw token string and a temporary flag given at construction.
 * Subclasses decode through decodeRawToken, and toString returns the raw string unchanged.
 */
package com.welvitro.ready.slm.tokens;

import com.welvitro.ready.ubl.exceptions.TokenException;

public abstract class BaseToken implements Token {

    protected String rawToken;
    protected boolean isTemporary;

    public BaseToken(String rawToken, boolean isTemporary) {
        this.rawToken = rawToken;
        this.isTemporary = isTemporary;
    }

    /** Decodes the raw token */
    protected abstract void decodeRawToken() throws TokenException;


    @Override
    public boolean isIndeterminate() {
        // The literal is the receiver, so a null rawToken yields false instead of throwing; any
        // other raw value is determinate.
        return "{14B29D7A-0354-4BF4-A2B8-DF0F25F56744}".equals(rawToken);
    }

    /** Indicates whether the token is temporary or not */
    @Override
    public boolean isTemporary() {
        return isTemporary;
    }

    @Override
    public String toString() {
        return rawToken;
    }
}
