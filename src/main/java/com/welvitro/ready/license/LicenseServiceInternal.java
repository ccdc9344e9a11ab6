/*
 * Declares one setter that turns a named boolean feature flag on or off.
 */
package com.welvitro.ready.license;

public interface LicenseServiceInternal {

    void setOptimizelyUblEnabled(boolean newValue);
}
