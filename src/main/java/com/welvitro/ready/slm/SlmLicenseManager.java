/*
 * Extends the license manager service with SLM setup for a given activation mode, notice of an
 * acquired license, and a check of whether setup has finished.
 */
package com.welvitro.ready.slm;

import com.welvitro.ready.license.api.ActivationMode;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.slm.tokens.license.License;

import java.io.IOException;

public interface SlmLicenseManager extends LicenseManagerService {
	/**
	 * Setup can fail with IOException or InvalidLicenseException, which callers must handle.
	 */
	void initLicenseSupport(ActivationMode activationMode, boolean showDialogs, boolean offline) throws IOException, InvalidLicenseException;

	void notifyOfSlmLicenseAcquired(License license);

	boolean isSlmLicenseInitialized();
}
