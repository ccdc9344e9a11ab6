/*
 * Declares trial activation either by email, returning a boolean, or for a list of modules,
 * returning a module list.
 */
package com.welvitro.ready.slm.tools;

import com.welvitro.ready.license.protection.LicensedModule;

import java.util.List;

public interface SlmTrialActivator
{
	boolean activateTrialLicenses( String email );

	List<LicensedModule> activateTrialLicenses( List<LicensedModule> modules );
}
