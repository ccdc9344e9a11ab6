package com.welvitro.ready.slm.exceptions;

import com.welvitro.ready.ubl.exceptions.TokenException;

/**
 * The keys that licence tokens are verified with cannot be found or read.
 */
public class CorruptedTokenVerifierException extends TokenException {
	public CorruptedTokenVerifierException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying read failure as the cause.
	 */
	public CorruptedTokenVerifierException(String message, Throwable cause) {
		super(message, cause);
	}
}
