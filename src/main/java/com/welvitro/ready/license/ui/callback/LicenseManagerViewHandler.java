/*
 * Callbacks a license manager view uses to check server availability, switch views, add, buy or
 * release licenses, and close the dialog.
 */
package com.welvitro.ready.license.ui.callback;

import com.eviware.soapui.model.Releasable;

import java.util.concurrent.Future;

public interface LicenseManagerViewHandler extends Releasable {
    Future<Boolean> isServerAvailable();

    void showAddNewLicense();

    void releaseSlmLicense();

    void showCurrentLicense();

    void onBuyLicense();

    void closeMainDialog();
}
