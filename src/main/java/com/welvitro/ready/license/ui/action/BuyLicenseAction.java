/*
 * Opens the store link for one module in the browser. The action's parameter must be a
 * LicensedModule, and the constructor that takes a service factory builds the same action as the
 * one with no arguments.
 */
package com.welvitro.ready.license.ui.action;

import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.action.support.AbstractSoapUIAction;
import com.welvitro.ready.license.LicenseManagerServiceFactory;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.util.ReadyTools;

/**
 * Opens the store page of the module given as parameter.
 */
public class BuyLicenseAction extends AbstractSoapUIAction<Workspace> {

    public BuyLicenseAction() {
        super("Buy License", "Opens the store page of the module");
    }

    public BuyLicenseAction(LicenseManagerServiceFactory licenseManagerServiceFactory) {
        this();
    }

    @Override
    public void perform(Workspace target, Object param) {
        // Any parameter that is not a LicensedModule fails this cast with ClassCastException.
        ReadyTools.openURL(LicenseUtil.getStoreLinkForModules(false, (LicensedModule) param));
    }
}
