/*
 * JSON-backed token base that reports itself neither indeterminate nor temporary unless
 * overridden.
 */
package com.welvitro.ready.slm.tokens;

public class JsonBasedToken extends JsonBasedObject implements Token {
    @Override
    public boolean isIndeterminate() {
        return false;
    }

    @Override
    public boolean isTemporary() {
        return false;
    }
}
