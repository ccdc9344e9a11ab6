/*
 * Checked TokenException subclass that carries only a message and an optional cause; it defines no
 * reason type or other state.
 */
package com.welvitro.ready.ubl.exceptions;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class LicenseActivationFailedException extends TokenException
{
    public LicenseActivationFailedException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public LicenseActivationFailedException(String message)
    {
        super(message);
    }
}
