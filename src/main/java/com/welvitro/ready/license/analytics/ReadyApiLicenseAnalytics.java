/*
 * Sends licence events to the host's analytics through one shared instance, turning the licence
 * info into name/value pairs.
 */
package com.welvitro.ready.license.analytics;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.welvitro.ready.license.ModuleLicenseInfo;

/**
 * Licence events for the host's analytics: the action with the module, licence type and id.
 */
public class ReadyApiLicenseAnalytics {
    private static final ReadyApiLicenseAnalytics instance = new ReadyApiLicenseAnalytics();

    public static ReadyApiLicenseAnalytics getInstance() {
        return instance;
    }

    public void trackEvent(String actionName, ModuleLicenseInfo licenseInfo, String details) {
        trackEvent(actionName, licenseInfo, details, null);
    }

    public void trackEvent(String actionName, ModuleLicenseInfo licenseInfo, String details, String extra) {
        // A null licence info, or a null type, becomes empty strings so the event is still sent.
        String module = licenseInfo == null ? "" : licenseInfo.getModuleName();
        String type = licenseInfo == null || licenseInfo.getType() == null ? "" : licenseInfo.getType().name();
        String licenseId = licenseInfo == null ? "" : licenseInfo.getLicenseId();
        // actionName must be the exact name of a ReadyApiActions constant; valueOf throws
        // IllegalArgumentException otherwise.
        Analytics.trackAction(ReadyApiActions.valueOf(actionName), "Module", module, "LicenseType", type,
                "LicenseId", licenseId, "Details", details == null ? "" : details);
    }
}
