/*
 * Toolbar action that toggles a shared pause flag for the transaction log and swaps the tooltip
 * and icon to match the new state. After each toggle it wakes every thread waiting on the flag's
 * monitor. That is how the log model's drain task learns it may resume. The action and the table
 * model must share the same AtomicBoolean instance.
 */
package com.welvitro.servicev.view.virt.log.table;

import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.support.UISupport;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicBoolean;

public class PauseButtonAction extends AbstractSwingAction<WsdlDataSourceTestStep> {

    private static final String PAUSE_BUTTON_DESCRIPTION = "Pause continuous updates";
    private static final String RESUME_BUTTON_DESCRIPTION = "Resume continuous updates";
    private static final String UPDATING_ICON_PATH = "/updating.png";
    private static final String NOT_UPDATING_ICON_PATH = "/notupdating.png";

    private final AtomicBoolean isTransactionLogPaused;

    PauseButtonAction(AtomicBoolean isTransactionLogPaused) {
        // Starts in the running look, with the pause tooltip and updating icon, which matches a
        // flag that begins false.
        super("", PAUSE_BUTTON_DESCRIPTION, UPDATING_ICON_PATH);
        this.isTransactionLogPaused = isTransactionLogPaused;
    }

    @Override
    public void actionPerformed(ActionEvent ae, WsdlDataSourceTestStep target) {
        if (isTransactionLogPaused.get()) {
            isTransactionLogPaused.set(false);
            putValue(SHORT_DESCRIPTION, PAUSE_BUTTON_DESCRIPTION);
            putValue(SMALL_ICON, UISupport.createImageIcon(UPDATING_ICON_PATH));
        } else {
            isTransactionLogPaused.set(true);
            putValue(SHORT_DESCRIPTION, RESUME_BUTTON_DESCRIPTION);
            putValue(SMALL_ICON, UISupport.createImageIcon(NOT_UPDATING_ICON_PATH));
        }
        // notifyAll needs the flag's monitor held, or it throws IllegalMonitorStateException.
        synchronized (isTransactionLogPaused) {
            isTransactionLogPaused.notifyAll();
        }
    }
}
