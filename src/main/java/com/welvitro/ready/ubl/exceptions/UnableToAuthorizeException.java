/*
 * Checked TokenException subclass that forwards a message and an optional cause and adds no state
 * or reason type.
 */
package com.welvitro.ready.ubl.exceptions;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class UnableToAuthorizeException extends TokenException
{
    public UnableToAuthorizeException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public UnableToAuthorizeException(String message)
    {
        super(message);
    }
}
