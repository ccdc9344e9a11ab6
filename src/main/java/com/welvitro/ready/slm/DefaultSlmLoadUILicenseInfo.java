/*
 * Adds load-test limits to the SLM license info, each read by passing this info to
 * LicenseProperties; the authenticator comes from the shared SLM tools factory.
 */
package com.welvitro.ready.slm;

import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.LicenseProperties;
import com.welvitro.ready.license.loadui.LoadUILicenseInfo;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.slm.tokens.license.License;

public class DefaultSlmLoadUILicenseInfo extends DefaultSlmLicenseInfo implements LoadUILicenseInfo {

    public DefaultSlmLoadUILicenseInfo(License license, LicensedModule licensedModule) {
        super(license, licensedModule, LicenseBootstrap.getSlmToolsFactory().getAuthenticator());
    }

    /**
     * The limit getters are final, so subclasses cannot change how the limits are looked up.
     */
    @Override
    public final long getTimeLimit() {
        return LicenseProperties.getLoadUIMaxTestDuration(this);
    }

    @Override
    public final long getVuLimit() {
        return LicenseProperties.getLoadUIMaxVirtualUserCount(this);
    }

    @Override
    public final long getRawDataLimit() {
        return LicenseProperties.getLoadUIRawDataExportPercentage(this);
    }

    @Override
    public final String getRawDataLimitMessage() {
        return LicenseProperties.getLoadUIRawDataExportPercentageMessage(this);
    }
}
