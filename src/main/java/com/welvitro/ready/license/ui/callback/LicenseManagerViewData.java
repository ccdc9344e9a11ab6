package com.welvitro.ready.license.ui.callback;

import com.welvitro.ready.license.ui.LicenseViewFactory;
import com.welvitro.ready.license.ui.action.BuyLicenseAction;

import java.awt.Dialog;

/**
 * What the licence manager view gives the handlers of its module panels.
 */
public interface LicenseManagerViewData {
    LicenseViewFactory getViewFactory();

    Dialog getParentDialog();

    Runnable getCloseHandler();

    /**
     * The module is passed as the perform parameter, so one action serves every panel.
     */
    BuyLicenseAction getBuyLicenseAction();
}
