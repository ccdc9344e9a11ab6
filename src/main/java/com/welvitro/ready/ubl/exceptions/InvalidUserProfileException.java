/*
 * Checked TokenException subclass that holds only a message and an optional cause, with no
 * behavior of its own.
 */
package com.welvitro.ready.ubl.exceptions;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class InvalidUserProfileException extends TokenException
{
    public InvalidUserProfileException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public InvalidUserProfileException(String message)
    {
        super(message);
    }
}
