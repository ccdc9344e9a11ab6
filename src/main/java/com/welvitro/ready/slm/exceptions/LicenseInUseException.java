/*
 * License-lost exception thrown when acquire gets a 403. It reports the LICENSE_IN_USE reason so
 * that license-lost handling can tell this case from other losses.
 */
package com.welvitro.ready.slm.exceptions;

import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.ubl.exceptions.BaseLicenseLostException;

public class LicenseInUseException extends BaseLicenseLostException {

	public LicenseInUseException(String message) {
		super(message);
	}

	@Override
	public LicenseLostMessage.Reason getReasonType() {
		return LicenseLostMessage.Reason.LICENSE_IN_USE;
	}
}
