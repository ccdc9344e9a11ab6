/*
 * Declares per-module license lookup, acquisition, release and enabling, license key acquisition,
 * and aggregate queries over stored tokens, validity, the smallest hours left before expiration
 * and statuses keyed by integer.
 */
package com.welvitro.ready.slm.tools;

import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.slm.tokens.license.License;
import com.welvitro.ready.slm.tokens.license.LicenseStatusInformation;

import java.util.Map;

public interface SlmLicenses
{
	boolean hasStoredLicenseTokens();

	License getLicense( LicensedModule module );

	void acquireLicense( LicensedModule module, boolean ignoreErrors );

	boolean releaseLicense( LicensedModule module, boolean ignoreErrors );

	void enableLicense( LicensedModule module );

	void acquireLicenseKey();

	boolean hasAtLeastOneValidLicense();

	int getMinHoursTillExpiration();

	Map<Integer, LicenseStatusInformation> getLicenseStatuses();
}
