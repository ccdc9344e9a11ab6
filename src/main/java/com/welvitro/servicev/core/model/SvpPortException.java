package com.welvitro.servicev.core.model;

/**
 * The port a virtual service asks for cannot be used.
 */
public class SvpPortException extends SvpException {
    /**
     * Being an SvpException, it is caught wherever start failures are.
     */
    public SvpPortException(String message) {
        super(message);
    }
}
