package com.welvitro.ready.slm;

import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.slm.tokens.license.License;

/**
 * A licence held through the online licensing client.
 */
public interface SlmLicenseInfo extends ModuleLicenseInfo {
    String getMaxVUs();

    License getLicense();

    default License.LicenseKind getLicenseKind() {
        // getLicense must not return null, or this throws NullPointerException.
        return getLicense().getKind();
    }
}
