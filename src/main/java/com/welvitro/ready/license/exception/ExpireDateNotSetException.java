package com.welvitro.ready.license.exception;

/**
 * A licence carries no expiration date.
 */
public class ExpireDateNotSetException extends Exception {
	/**
	 * A checked exception; installFloatingLicense declares it.
	 */
	public ExpireDateNotSetException(String message) {
		super(message);
	}
}
