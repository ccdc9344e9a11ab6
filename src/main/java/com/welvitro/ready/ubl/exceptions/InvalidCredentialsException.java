/*
 * Checked exception that extends Exception directly, not TokenException, so handlers catching
 * TokenException do not receive it.
 */
package com.welvitro.ready.ubl.exceptions;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class InvalidCredentialsException extends Exception
{
    public InvalidCredentialsException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public InvalidCredentialsException(String message)
    {
        super(message);
    }
}
