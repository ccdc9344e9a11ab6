package com.welvitro.servicev.core.model;

/**
 * A virtual service could not be started, run or stopped.
 */
public class SvpException extends Exception {
    public SvpException(String message) {
        super(message);
    }

    /**
     * Uses the cause's message, which may be null; the cause itself must not be null.
     */
    public SvpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
