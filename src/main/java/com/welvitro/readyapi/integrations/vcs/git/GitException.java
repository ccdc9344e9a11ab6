package com.welvitro.readyapi.integrations.vcs.git;

/**
 * A Git provider or repository could not be reached or refused the request.
 */
public class GitException extends Exception {
    public GitException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying failure as the cause, so its stack trace is logged too.
     */
    public GitException(String message, Throwable cause) {
        super(message, cause);
    }
}
