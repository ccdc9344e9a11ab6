package com.welvitro.ready.license.slm.saas;

/**
 * Sign-in at the licence server the product is set up with (the licenseApiHost and licensePortalHost
 * settings).
 */
public class SlmSaasOidcLicenseFlowParameters {
}
