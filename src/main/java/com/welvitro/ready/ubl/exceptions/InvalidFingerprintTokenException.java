/*
 * Checked TokenException subclass that carries only a message and an optional cause, adding no
 * state or behavior of its own.
 */
package com.welvitro.ready.ubl.exceptions;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class InvalidFingerprintTokenException extends TokenException
{
    public InvalidFingerprintTokenException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public InvalidFingerprintTokenException(String message)
    {
        super(message);
    }
}
