package com.welvitro.readyapi.integrations.common.credentials;

/**
 * Credentials shown under an account name.
 */
public interface HasCredentialsName {
    /**
     * The account name the credentials are listed under.
     */
    String getName();
}
