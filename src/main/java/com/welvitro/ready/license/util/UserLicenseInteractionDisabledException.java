package com.welvitro.ready.license.util;

/**
 * A licence prompt was asked for where no user can answer it (running as a service).
 */
public class UserLicenseInteractionDisabledException extends RuntimeException {
	/**
	 * Unchecked, so it can pass through code that declares no exceptions.
	 */
	public UserLicenseInteractionDisabledException() {
		super("User interaction for licensing is disabled when running as a service.");
	}
}
