package com.welvitro.servicev.view.virt.log.table;

import com.eviware.soapui.ui.InspectorHost;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.slm.tokens.user.UserProfile;

import java.util.List;
import java.util.function.Supplier;

/**
 * The transaction log of a virt on a VirtServer, which can be exported; the virt shown changes with
 * the choice above it.
 */
public class VirtServerExporterTransactionLogTableView extends VirtTransactionLogTableView {
    public VirtServerExporterTransactionLogTableView(InspectorHost inspectorHost, List<LicenseManagerService> licenseManagers,
            Supplier<UserProfile> userProfileSupplier) {
        // The base constructor takes the user profile supplier before the licence managers, the
        // reverse of this constructor's order.
        super(true, inspectorHost, userProfileSupplier, licenseManagers);
    }

    /**
     * Writes the inherited field directly, so the view's name follows whichever virt is chosen.
     */
    public void setVirtualName(String virtualName) {
        this.virtualName = virtualName;
    }
}
