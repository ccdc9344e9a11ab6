package com.welvitro.ready.slm.tokens.auth;

/**
 * Defines type of {@link AuthToken}
 */
public enum AuthTokenType {
    /**
     * NONE is the default when no type is stored, and shared-data tokens of this type are ignored.
     */
    NONE,
    APP,
    DESKTOP,
    API;
}
