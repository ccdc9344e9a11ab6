/*
 * License-loss exception reporting LICENSE_REVOKED. DefaultLicenseTokenService.refresh throws it
 * when the ping request answers HTTP 410, with a message saying the administrator revoked the
 * license.
 */
package com.welvitro.ready.ubl.exceptions;

import com.welvitro.ready.license.events.LicenseLostMessage;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class LicenseAssignmentRevokedException extends BaseLicenseLostException
{
    public LicenseAssignmentRevokedException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public LicenseAssignmentRevokedException(String message)
    {
        super(message);
    }

    @Override
    public LicenseLostMessage.Reason getReasonType()
    {
        return LicenseLostMessage.Reason.LICENSE_REVOKED;
    }
}
