package com.welvitro.ready.license.loadui;

import com.welvitro.ready.license.ModuleLicenseInfo;

/**
 * A licence of the performance-testing module, with its load-test limits.
 */
public interface LoadUILicenseInfo extends ModuleLicenseInfo {
    long getTimeLimit();

    long getVuLimit();

    long getRawDataLimit();

    String getRawDataLimitMessage();
}
