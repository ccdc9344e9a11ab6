/*
 * Checked TokenException subclass that holds only a message and an optional cause, adding no
 * behavior.
 */
package com.welvitro.ready.ubl.exceptions;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class UserExistsException extends TokenException
{
    public UserExistsException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public UserExistsException(String message)
    {
        super(message);
    }
}
