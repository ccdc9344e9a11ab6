/*
 * License-loss exception reporting LICENSE_LOCK_FAILED. acquire throws it on HTTP 403, and also
 * for any unmapped status after logging the response body.
 */
package com.welvitro.ready.ubl.exceptions;

import com.welvitro.ready.license.events.LicenseLostMessage;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class LockFailedException extends BaseLicenseLostException
{
    public LockFailedException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public LockFailedException(String message)
    {
        super(message);
    }

    @Override
    public LicenseLostMessage.Reason getReasonType()
    {
        return LicenseLostMessage.Reason.LICENSE_LOCK_FAILED;
    }
}
