/*
 * Shared base for license manager services that skips repeated initialization unless forced, and
 * stores a download key. initLicenseSupport takes a lock and hands the work to the subclass's
 * doInitLicenseSupport. licenseInitialized is only read here and never set, so the skip happens
 * only after a subclass sets it.
 */
package com.welvitro.ready.license;

import com.welvitro.ready.license.api.ActivationMode;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.exception.InvalidLicenseException;
import com.welvitro.ready.license.protection.LicensedModule;

import java.io.IOException;

public abstract class LicenseManagerServiceBase implements LicenseManagerService {

	protected boolean licenseInitialized = false;
	protected final Object localLockObject = new Object();
	private String downloadKey;

	@Override
	public boolean isLicenseInitialized() {
		return licenseInitialized;
	}

	@Override
	public void initLicenseSupport(boolean allowExternalAct, boolean forceInit, ActivationMode mode)
			throws IOException, InvalidLicenseException {

		// Holding the lock makes the check and the initialization a single step, so two threads
		// cannot both initialize.
		synchronized (localLockObject) {
			if (isLicenseInitialized() && !forceInit) {
				return;
			}

			doInitLicenseSupport(allowExternalAct, forceInit, mode);
		}
	}

	protected abstract void doInitLicenseSupport(boolean allowExternalAct, boolean forceInit,
			ActivationMode mode) throws IOException, InvalidLicenseException;

	@Override
	public void setDownloadKey(String downloadKey, LicensedModule licensedModule) {
		// The module argument is ignored, so one key is shared across all modules.
		this.downloadKey = downloadKey;
	}

	@Override
	public void setDownloadKey(String downloadKey) {
		setDownloadKey(downloadKey, null);
	}

	@Override
	public String getDownloadKey() {
		return downloadKey;
	}
}
