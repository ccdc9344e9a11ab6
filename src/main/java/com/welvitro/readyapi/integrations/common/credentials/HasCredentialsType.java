package com.welvitro.readyapi.integrations.common.credentials;

/**
 * Credentials of a kind, such as a hosted or an on-premise account.
 */
public interface HasCredentialsType<T extends Enum<T>> {
    /**
     * T is bound to an enum, so types compare with == and work in a switch.
     */
    T getType();
}
