/*
 * Supplies fixed license details for a module that runs with base functionality only, keyed by the
 * LicensedModule given to the constructor. Apart from the module and its name, every getter
 * returns a constant: empty strings, null dates and type, zero allowed virts, a license timeout of
 * -1, not expired, and professional and fixed both true.
 */
package com.welvitro.ready.license;

import com.welvitro.ready.license.protection.LicensedModule;

import java.util.Date;

public class BasicModuleLicenseInfo implements ModuleLicenseInfo{

	private LicensedModule licensedModule;

	public BasicModuleLicenseInfo(LicensedModule licensedModule) {
		this.licensedModule = licensedModule;
	}

	public String getName() {return "";}

	public String getOrganization() {
		return "";
	}

	public Date getLicenseStartDate() {
		return null;
	}

	public Date getExpirationDate() {
		return null;
	}

	public LicenseType getType() {
		return null;
	}

	public String getLicenseId() {
		return "Base functionality only";
	}

	public String getModuleName() {
		// Throws NullPointerException when the wrapper was built with a null module, since name()
		// is called on it directly.
		return licensedModule.name();
	}

	public String getEmail() {
		return "user@domain.com";
	}

	public int getNumberOfAllowedRunningVirts() {
		return 0;
	}

	public LicensedModule getLicensedModule() {
		return licensedModule;
	}

	public String getSalesForceId() {
		return "asdfkh-ertdsg-4543-fdsfds";
	}

	public boolean isExpired() {
		return false;
	}

	public boolean isProfessional() {
		return true;
	}

	public boolean isFixed() {
		return true;
	}

    public int getLicenseTimeout() {
		return -1;
	}
}
