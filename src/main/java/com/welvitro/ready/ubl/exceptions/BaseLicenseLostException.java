/*
 * Abstract checked TokenException whose subclasses must report, through getReasonType, which
 * LicenseLostMessage.Reason caused the license loss; the constructors only forward message and
 * cause.
 */
package com.welvitro.ready.ubl.exceptions;

import com.welvitro.ready.license.events.LicenseLostMessage;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public abstract class BaseLicenseLostException extends TokenException
{
    public BaseLicenseLostException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public BaseLicenseLostException(String message)
    {
        super(message);
    }

    public abstract LicenseLostMessage.Reason getReasonType();
}
