/*
 * Checked TokenException subclass carrying only a message and an optional cause, with nothing else
 * added.
 */
package com.welvitro.ready.ubl.exceptions;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class UnknownProductException extends TokenException
{
    public UnknownProductException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public UnknownProductException(String message)
    {
        super(message);
    }
}
