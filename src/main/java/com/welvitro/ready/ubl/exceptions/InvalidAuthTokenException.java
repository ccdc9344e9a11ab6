/*
 * Checked TokenException with no extra state; DefaultLicenseTokenService.acquire throws it when
 * the lock request answers HTTP 401.
 */
package com.welvitro.ready.ubl.exceptions;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class InvalidAuthTokenException extends TokenException
{
    public InvalidAuthTokenException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public InvalidAuthTokenException(String message)
    {
        super(message);
    }
}
