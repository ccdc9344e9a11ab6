package com.welvitro.ready.license.exception;

/**
 * A licence is missing, refused or not valid for the module.
 */
public class InvalidLicenseException extends Exception {
	public InvalidLicenseException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause.
	 */
	public InvalidLicenseException(String message, Throwable cause) {
		super(message, cause);
	}
}
