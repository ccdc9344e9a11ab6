/*
 * Plain TokenException carrying no loss reason; acquire throws it when the lock request answers
 * HTTP 404.
 */
package com.welvitro.ready.ubl.exceptions;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class NoLicenseFoundException extends TokenException
{
    public NoLicenseFoundException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public NoLicenseFoundException(String message)
    {
        super(message);
    }
}
