/*
 * Token exception for license-server statuses that no more specific case maps to.
 */
package com.welvitro.ready.slm.exceptions;

import com.welvitro.ready.ubl.exceptions.TokenException;

public class UnexpectedLicenseServerErrorException extends TokenException {

	public UnexpectedLicenseServerErrorException(String message) {
		super(message);
	}
}
