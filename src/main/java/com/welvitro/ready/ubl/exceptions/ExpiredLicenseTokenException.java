/*
 * License-loss exception reporting OFFLINE_LICENSE_EXPIRED. DefaultLicenseTokenService throws it
 * when acquire gets HTTP 406 and when refresh gets 403 or 406; both 406 cases carry the
 * clock-mismatch message.
 */
package com.welvitro.ready.ubl.exceptions;

import com.welvitro.ready.license.events.LicenseLostMessage;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class ExpiredLicenseTokenException extends BaseLicenseLostException
{
    public ExpiredLicenseTokenException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ExpiredLicenseTokenException(String message)
    {
        super(message);
    }

    @Override
    public LicenseLostMessage.Reason getReasonType()
    {
        return LicenseLostMessage.Reason.OFFLINE_LICENSE_EXPIRED;
    }
}
