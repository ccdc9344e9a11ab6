/*
 * Plain TokenException, not a license-loss type, so it reports no reason; refresh throws it on
 * HTTP 404.
 */
package com.welvitro.ready.ubl.exceptions;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class LockNotFoundException extends TokenException
{
    public LockNotFoundException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public LockNotFoundException(String message)
    {
        super(message);
    }
}
