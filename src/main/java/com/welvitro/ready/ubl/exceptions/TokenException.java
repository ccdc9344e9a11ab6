/*
 * Checked base extended, directly or via BaseLicenseLostException, by every exception here except
 * InvalidCredentialsException.
 */
package com.welvitro.ready.ubl.exceptions;

@SuppressWarnings({"RedundantThrows", "RedundantSuppression", "WeakerAccess"})
public class TokenException extends Exception
{
    public TokenException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public TokenException(String message)
    {
        super(message);
    }
}
