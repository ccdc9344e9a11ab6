/*
 * License-loss exception reporting LICENSE_LOCK_REVOKED. DefaultLicenseTokenService.refresh throws
 * it when the ping request answers HTTP 409, saying the administrator ended the license session.
 */
package com.welvitro.ready.ubl.exceptions;

import com.welvitro.ready.license.events.LicenseLostMessage;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class LicenseLockRevokedException extends BaseLicenseLostException
{
    public LicenseLockRevokedException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public LicenseLockRevokedException(String message)
    {
        super(message);
    }

    @Override
    public LicenseLostMessage.Reason getReasonType()
    {
        return LicenseLostMessage.Reason.LICENSE_LOCK_REVOKED;
    }
}
