/*
 * Toolbar action that opens the application preferences on the "Virtual Service" section, where
 * the global transaction log limit is set.
 */
package com.welvitro.servicev.view.virt.log.table;

import com.eviware.soapui.actions.SoapUIPreferencesAction;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;

import java.awt.event.ActionEvent;

public class ShowTransactionLogPreferencesAction extends AbstractSwingAction<WsdlDataSourceTestStep> {

    public final static String ACTION_DESCRIPTION = "Set a global transaction log limit";

    public ShowTransactionLogPreferencesAction() {
        super("", ACTION_DESCRIPTION, "/options.svg");
    }

    public void actionPerformed(ActionEvent ae, WsdlDataSourceTestStep target) {
        // The target test step is not used; only the preferences page name matters.
        SoapUIPreferencesAction.getInstance().show("Virtual Service");
    }
}
