package com.welvitro.readyapi.integrations.vcs.git;

/**
 * Authorizing with a Git provider failed or was not finished.
 */
public class AuthException extends Exception {
    /**
     * Checked, so callers must handle a failed or unfinished authorization.
     */
    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }
}
