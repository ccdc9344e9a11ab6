/*
 * Assertions panel for virtual services that always hides the smart-assertion button and lays out
 * its own toolbar of add, configure, move-up, move-down and remove buttons, each built from an
 * action held by the superclass.
 */
package com.welvitro.servicev.view.virt.assertions;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.teststeps.AssertionsPanel;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;

public class VirtAssertionsPanel extends AssertionsPanel {

    public VirtAssertionsPanel(Assertable model, boolean showSmartAssertion, ReadyApiActions addAction, ReadyApiActions configureAction,
                               ReadyApiActions moveUpAction, ReadyApiActions moveDownAction, boolean allowToCreateNewSmartAssertions) {
        super(model, showSmartAssertion, addAction, configureAction, moveUpAction, moveDownAction, allowToCreateNewSmartAssertions);
        // Runs after the superclass constructor, so the button stays hidden even when
        // showSmartAssertion is passed as true.
        setSmartAssertionButtonVisible(false);
    }

    /**
     * Overrides the superclass toolbar layout; buttons appear left to right in the order added
     * here.
     */
    @Override
    protected void addToolbarButtons(JXToolBar toolbar) {
        toolbar.addFixed(UISupport.createToolbarButton(addAssertionAction));
        toolbar.addFixed(UISupport.createToolbarButton(configureAssertionAction));
        toolbar.addFixed(UISupport.createToolbarButton(moveAssertionUpAction));
        toolbar.addFixed(UISupport.createToolbarButton(moveAssertionDownAction));
        toolbar.addFixed(UISupport.createToolbarButton(removeAssertionAction));
    }
}
