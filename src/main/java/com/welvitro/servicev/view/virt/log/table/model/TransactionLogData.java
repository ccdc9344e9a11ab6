/*
 * Takes a snapshot for export when constructed: the virt's name and id, the user's display name,
 * one entry per license manager holding a valid licence, and a copy of the table model's lines.
 * Later table changes do not reach it, so the exporter writes the rows as they stood at
 * construction.
 */
package com.welvitro.servicev.view.virt.log.table.model;

import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.slm.tokens.user.UserProfile;
import com.welvitro.servicev.view.virt.log.table.TransactionLogItem;
import com.welvitro.servicev.view.virt.log.table.VirtTransactionLogTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * What an exported transaction log holds: the virt, who exported it under which licences, and the
 * rows shown.
 */
public class TransactionLogData {
    private final String virtualName;
    private final String virtualId;
    private final String user;
    private final List<String> licenses = new ArrayList<>();
    private final List<TransactionLogItem> rows;

    public TransactionLogData(VirtTransactionLogTableModel tableModel, String virtualName, String virtualId,
            List<LicenseManagerService> licenseManagers, UserProfile userProfile) {
        this.virtualName = virtualName;
        this.virtualId = virtualId;
        // Without a user profile, the user stays null.
        this.user = userProfile == null ? null : userProfile.getDisplayName();
        for (LicenseManagerService licenseManager : licenseManagers) {
            // Licence info is read only for a valid licence; an invalid licence or null info adds
            // nothing. Each entry is the module and the licence id joined by a space.
            ModuleLicenseInfo info = licenseManager.isLicenseValid() ? licenseManager.getLicenseInfo() : null;
            if (info != null) {
                licenses.add(licenseManager.getLicensedModule() + " " + info.getLicenseId());
            }
        }
        // Locks the lines list while copying, so a writer that locks the same list cannot change
        // it mid-copy.
        synchronized (tableModel.getLines()) {
            this.rows = new ArrayList<>(tableModel.getLines());
        }
    }

    public String getVirtualName() {
        return virtualName;
    }

    public String getVirtualId() {
        return virtualId;
    }

    public String getUser() {
        return user;
    }

    public List<String> getLicenses() {
        // Returns the internal list itself rather than a copy.
        return licenses;
    }

    public List<TransactionLogItem> getRows() {
        return rows;
    }
}
