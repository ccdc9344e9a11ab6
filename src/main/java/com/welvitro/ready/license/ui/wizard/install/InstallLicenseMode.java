package com.welvitro.ready.license.ui.wizard.install;

/**
 * What the install wizard is installing: a licence for any module, or an activation left pending.
 */
public enum InstallLicenseMode {
    ANY_MODULES_LICENSE,
    PENDING_ONLINE_ACTIVATION,
    PENDING_OFFLINE_ACTIVATION
}
