/*
 * Base for analytics product info that reports the license id and type, preferring values set
 * explicitly and otherwise reading the license info it caches from license update events. The
 * constructor registers the instance on the global event bus, so licenseUpdated runs for each
 * LicenseUpdatedMessage. The cache is replaced only while it is empty or holds a trial license.
 * Subclasses supply the product name.
 */
package com.welvitro.ready.license.analytics;

import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.protection.LicensedModule;

import net.engio.mbassy.listener.Handler;

public abstract class AbstractReadyApiProductInfo implements ProductInfo {
	protected String licenseModuleName;
	private String licenseId;
	private String licenseType;
	private boolean licenseExpired;
	private LicenseManagerServiceFactory licenseManagerServiceFactory;
	private ModuleLicenseInfo licenseInfo;
	private String version;

	public AbstractReadyApiProductInfo(LicenseManagerServiceFactory licenseManagerServiceFactory, String version) {
		this.licenseManagerServiceFactory = licenseManagerServiceFactory;
		this.version = version;
		// This registration is the only path by which licenseInfo ever gets filled.
		EventBus.getEventBus().register( this );
	}

	@Handler
	public void licenseUpdated(LicenseUpdatedMessage message) {
		// valueOf throws IllegalArgumentException for a name that is not a LicensedModule
		// constant.
		LicensedModule module = LicensedModule.valueOf( message.getLicensedModuleName() );
		LicenseManagerService service = licenseManagerServiceFactory.getLicenseManagerServiceForModule( module );
		// Once a non-trial license is cached, later updates leave it in place, even updates for
		// another module.
		if ( licenseInfo == null || licenseInfo.isTrial() ) {
			licenseInfo = service.getLicenseInfo();
		}
	}

	public String getVersion() {
		return version;
	}

	public abstract String getName();

	public void setLicenseModuleName(String licenseModuleName) {
		this.licenseModuleName = licenseModuleName;
	}

	public String getLicenseId() {
		// An explicit id wins, then the cached license's id, then "NO_LICENSE".
		return licenseId != null ? licenseId : (licenseInfo != null ? licenseInfo.getLicenseId() : "NO_LICENSE");
	}

	public void setLicenseId(String licenseId) {
		this.licenseId = licenseId;
	}

	public String getLicenseType() {
		// Falls back to the cached license's type name, or to an empty string when nothing is
		// cached.
		return licenseType != null ? licenseType : (licenseInfo != null ? licenseInfo.getType().name() : "");
	}

	public void setLicenseType(String licenseType) {
		this.licenseType = licenseType;
	}

	public boolean isLicenseExpired() {
		// Set only through the setter and false by default; it is not derived from the cached
		// license.
		return this.licenseExpired;
	}

	public void setLicenseExpired(boolean licenseExpired) {
		this.licenseExpired = licenseExpired;
	}
}
