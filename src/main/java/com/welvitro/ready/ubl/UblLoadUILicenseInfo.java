/*
 * Extends UblLicenseInfo with the load-test limits. Each limit getter passes this object to a
 * static LicenseProperties helper and returns the result unchanged, so the helper has the whole
 * license info object to work from. The getters are final, so subclasses cannot change how the
 * limits are resolved.
 */
package com.welvitro.ready.ubl;

import com.welvitro.ready.license.LicenseProperties;
import com.welvitro.ready.license.loadui.LoadUILicenseInfo;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.ubl.tokens.License;

public class UblLoadUILicenseInfo extends UblLicenseInfo implements LoadUILicenseInfo {

    public UblLoadUILicenseInfo(License license, LicensedModule licensedModule) {
        super(license, licensedModule);
    }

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
