/*
 * Deletes every selected test suite after a license check, through a fixed-size dialog that offers
 * no destination choice. Analytics are recorded once, after all removals, and then the dialog
 * hides.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiTestSuiteDeleteAction extends MultiTestSuiteBaseAction {
    private static final int DIALOG_HEIGHT = 200;

    public MultiTestSuiteDeleteAction() {
        super(MultiTestSuiteDeleteAction.class.toString(), "Delete Test Suites", "Delete the selected test suites");
    }

    @Override
    protected void showDialog(Object param) {
        DeleteDialog dialog = new DeleteDialog();
        dialog.setSize(430, DIALOG_HEIGHT);
        dialog.setSourceManagerCaption("A list of test suites to be deleted");
        dialog.setOkActionName("Delete");
        dialog.setVisible(true);
    }

    private class DeleteDialog extends BaseTestSuiteDialog {

        DeleteDialog() {
            super(UISupport.getMainFrame(), "Delete Test Suites");
        }

        /**
         * Returns null, since deleting needs no destination.
         */
        protected JPanel buildDestinationPanel() {
            return null;
        }

        protected void okClick() {
            // Returning here leaves the dialog open and deletes nothing.
            if (!checkLicense()) {
                return;
            }
            // Each suite is removed from its own project, so no single target project is needed
            // even if the selection spans several projects.
            for (WsdlTestSuitePro testSuitepro : testSuiteProList) {
                testSuitepro.getProject().removeTestSuite(testSuitepro);
            }
            Analytics.trackAction(ReadyApiActions.MULTI_TEST_SUITE_DELETE);
            setVisible(false);
        }

        protected String getHelpUrl() {
            return "/soapui/managing/suites.html";
        }
    }
}
