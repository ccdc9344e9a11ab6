/*
 * Token exception raised when the token endpoint answers 401 to a client-credentials request.
 */
package com.welvitro.ready.slm.exceptions;

import com.welvitro.ready.ubl.exceptions.TokenException;

public class InvalidClientCredentialException extends TokenException {
	public InvalidClientCredentialException(String message) {
		super(message);
	}
}
