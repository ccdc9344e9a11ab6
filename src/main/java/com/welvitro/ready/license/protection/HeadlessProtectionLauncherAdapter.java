package com.welvitro.ready.license.protection;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.prefs.Preferences;

/**
 * The protection library's view of the running product.
 */
public class HeadlessProtectionLauncherAdapter {
    /**
     * The product licensed for one module; it remembers the machine its licence was activated on.
     */
    public static class ReadyApiLicenseHostPro {
        private final LicensedModule licensedModule;

        public ReadyApiLicenseHostPro(LicensedModule licensedModule) {
            this.licensedModule = licensedModule;
        }

        public void storeCurrentLockAttribute() {
            String host;
            try {
                // If the host cannot be resolved, an empty string is stored, and it still
                // overwrites the earlier value.
                host = InetAddress.getLocalHost().getHostName();
            } catch (UnknownHostException e) {
                host = "";
            }
            // One key per module under the same user-preferences node, e.g.
            // "LoadUI.lockAttribute".
            Preferences.userRoot().node("com/welvitro/ready/license").put(licensedModule.name() + ".lockAttribute", host);
        }
    }
}
