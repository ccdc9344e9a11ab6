/*
 * Turns licence properties into numeric load-test limits, giving -1 (unlimited) both when a
 * property is missing and when its value does not parse.
 */
package com.welvitro.ready.license;

/**
 * Load-test limits read from a licence's properties; -1 means no limit.
 */
public class LicenseProperties {
    public static final String MAX_TEST_DURATION = "maxTestDuration";
    public static final String MAX_VIRTUAL_USERS = "maxVUs";
    public static final String RAW_DATA_EXPORT_PERCENTAGE = "rawDataExportPercentage";
    private static final long UNLIMITED = -1;

    public static long getLoadUIMaxTestDuration(ModuleLicenseInfo info) {
        return getLimit(info, MAX_TEST_DURATION);
    }

    public static long getLoadUIMaxVirtualUserCount(ModuleLicenseInfo info) {
        return getLimit(info, MAX_VIRTUAL_USERS);
    }

    public static long getLoadUIRawDataExportPercentage(ModuleLicenseInfo info) {
        return getLimit(info, RAW_DATA_EXPORT_PERCENTAGE);
    }

    public static String getLoadUIRawDataExportPercentageMessage(ModuleLicenseInfo info) {
        long percentage = getLoadUIRawDataExportPercentage(info);
        // E.g. a stored percentage of 25 gives "Up to 25% of raw data can be exported", while -1
        // gives the all-data message.
        return percentage == UNLIMITED ? "All raw data can be exported" : "Up to " + percentage + "% of raw data can be exported";
    }

    private static long getLimit(ModuleLicenseInfo info, String property) {
        try {
            // A licence relying on the interface's default getProperty returns the "-1" default
            // here, so it reads as unlimited; a value such as "abc" also falls back to -1.
            return Long.parseLong(info.getProperty(property, String.valueOf(UNLIMITED)));
        } catch (NumberFormatException e) {
            return UNLIMITED;
        }
    }
}
