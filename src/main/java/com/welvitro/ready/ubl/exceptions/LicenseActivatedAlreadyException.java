/*
 * Checked TokenException subclass that forwards a message and an optional cause to TokenException
 * and adds nothing else.
 */
package com.welvitro.ready.ubl.exceptions;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class LicenseActivatedAlreadyException extends TokenException
{
    public LicenseActivatedAlreadyException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public LicenseActivatedAlreadyException(String message)
    {
        super(message);
    }
}
