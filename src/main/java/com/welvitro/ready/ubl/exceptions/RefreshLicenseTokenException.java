/*
 * Plain TokenException with no loss reason; refresh throws it for any status it does not map,
 * after logging the body.
 */
package com.welvitro.ready.ubl.exceptions;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class RefreshLicenseTokenException extends TokenException
{
    public RefreshLicenseTokenException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public RefreshLicenseTokenException(String message)
    {
        super(message);
    }
}
