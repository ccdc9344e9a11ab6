/*
 * License-loss exception reporting LICENSE_EXPIRED. DefaultLicenseTokenService.acquire throws it
 * when the lock request answers HTTP 405, telling the user that all their licenses have expired.
 */
package com.welvitro.ready.ubl.exceptions;

import com.welvitro.ready.license.events.LicenseLostMessage;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class LicenseExpiredException extends BaseLicenseLostException
{
    public LicenseExpiredException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public LicenseExpiredException(String message)
    {
        super(message);
    }

    @Override
    public LicenseLostMessage.Reason getReasonType()
    {
        return LicenseLostMessage.Reason.LICENSE_EXPIRED;
    }
}
