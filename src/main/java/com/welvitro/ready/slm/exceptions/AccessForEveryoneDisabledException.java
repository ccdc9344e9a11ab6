/*
 * Checked exception, outside the token exception family, that carries only a message.
 */
package com.welvitro.ready.slm.exceptions;

public class AccessForEveryoneDisabledException extends Exception {
	public AccessForEveryoneDisabledException(String message) {
		super(message);
	}
}
