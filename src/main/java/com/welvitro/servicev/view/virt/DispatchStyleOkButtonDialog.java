/*
 * Shows a dispatch-style inspector in an OK dialog for one mock operation. When the operation's
 * dispatcher is a conditional-match dispatcher, its default-response changes refresh the
 * inspector's panel. Both ways of leaving the dialog, closing the window or pressing OK, clear
 * that dispatcher's filters first.
 */
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.impl.wsdl.mock.dispatch.MockOperationDispatcher;
import com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.ConditionalMatchMockOperationDispatcher;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.ui.readydialog.support.OkButtonDialog;
import com.welvitro.servicev.view.virt.inspectors.VirtDispatchInspector;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

public class DispatchStyleOkButtonDialog extends OkButtonDialog {

    protected static final String DISPATCH_STYLE_TITLE = "Dispatch Style";
    private final MockOperationDispatcher dispatcher;

    DispatchStyleOkButtonDialog(VirtDispatchInspector inspector, MockOperation mockOperation) {
        super(inspector.build(), DISPATCH_STYLE_TITLE);
        dispatcher = mockOperation.getDispatcher();
        // Only conditional-match dispatchers get this listener; any other dispatcher leaves the
        // inspector without default-response refreshes.
        if (dispatcher instanceof ConditionalMatchMockOperationDispatcher mockOperationDispatcher) {
            mockOperationDispatcher.setChangeDefaultResponseListener(inspector::refreshDefaultResponsesPanel);
        }
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (dispatcher instanceof ConditionalMatchMockOperationDispatcher mockOperationDispatcher) {
                    mockOperationDispatcher.clearFilters();
                }
                // Closing the window disposes the dialog directly and does not call
                // dialogApproved.
                dispose();
            }
        });
    }

    @Override
    protected AbstractAction getOkAction() {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Filters are cleared before approval, the same as on the window-closing path.
                if (dispatcher instanceof ConditionalMatchMockOperationDispatcher mockOperationDispatcher) {
                    mockOperationDispatcher.clearFilters();
                }
                dialogApproved();
            }
        };
    }

}
