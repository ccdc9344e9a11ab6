package com.welvitro.ready.license.api;

/**
 * How a licence manager starts its licence: activate it for use.
 */
public enum ActivationMode {
	/**
	 * The only mode; the older initLicenseSupport overloads pass it by default.
	 */
	ACTIVATE
}
