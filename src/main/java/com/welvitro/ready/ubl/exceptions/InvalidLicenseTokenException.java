/*
 * License-loss exception reporting LICENSE_INVALID. refresh throws it on HTTP 400 with an
 * invalidated-license message, and toLicenseToken also declares it when building a token from a
 * response body.
 */
package com.welvitro.ready.ubl.exceptions;

import com.welvitro.ready.license.events.LicenseLostMessage;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class InvalidLicenseTokenException extends BaseLicenseLostException
{
    public InvalidLicenseTokenException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public InvalidLicenseTokenException(String message)
    {
        super(message);
    }

    @Override
    public LicenseLostMessage.Reason getReasonType()
    {
        return LicenseLostMessage.Reason.LICENSE_INVALID;
    }
}
