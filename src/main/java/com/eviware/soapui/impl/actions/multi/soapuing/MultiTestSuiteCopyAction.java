/*
 * Clones the test suites held in the base action's selection into one target project chosen
 * through a destination panel. showDialog opens a CopyDialog whose destination panel is built from
 * that same selected list. On OK the dialog checks the license and has the panel generate names at
 * project level. For each suite it then imports any interfaces the suite requires into the target,
 * and then the suite itself. Finally it selects the target project and hides.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
import com.eviware.soapui.impl.wsdl.actions.testsuite.CloneTestSuiteAction;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;

import java.awt.Frame;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

public class MultiTestSuiteCopyAction extends MultiTestSuiteBaseAction {

    /**
     * Holds the dialog name so okClick can pass it to name generation; subclasses set it through
     * the three-argument constructor.
     */
    protected String dialogCaptionName;

    /**
     * The action name is the Class object's toString, so it has the "class " prefix in front of
     * the fully qualified name.
     */
    public MultiTestSuiteCopyAction() {
        this(MultiTestSuiteCopyAction.class.toString(), "Clone Test Suites", "Clone the selected test suites");
    }

    public MultiTestSuiteCopyAction(String actionName, String dialogName, String description) {
        super(actionName, dialogName, description);
        this.dialogCaptionName = dialogName;
    }

    @Override
    protected void showDialog(Object param) {
        CopyDialog dialog = new CopyDialog();
        dialog.setSourceManagerCaption("A list of test suites to be cloned");
        dialog.setOkActionName("Clone");
        dialog.setVisible(true);
    }

    protected List getSelectedItemsList() {
        return testSuiteProList;
    }

    protected class CopyDialog extends BaseTestSuiteDialog {
        protected MultiSoapUINGDestinationPanel destinationHelper;

        public CopyDialog() {
            this(UISupport.getMainFrame(), "Clone Test Suites");
        }

        public CopyDialog(Frame parent, String title) {
            super(parent, title);
        }

        protected JPanel buildDestinationContent() {
            // Kept in a field because okClick later asks this same panel for new names and for the
            // target project.
            destinationHelper = new MultiSoapUINGDestinationPanel(false, false);
            return destinationHelper.createHelperDestinationPanel(getSelectedItemsList());
        }

        protected JPanel buildSettingPanel() {
            return null;
        }

        protected void okClick() {
            // Returning here leaves the dialog open and copies nothing.
            if (!checkLicense()) {
                return;
            }
            // Only the first suite supplies the workspace, so the list must not be empty; on an
            // empty list get(0) throws.
            WsdlTestSuitePro testSuite = testSuiteProList.get(0);
            WorkspaceImpl workspace = testSuite.getProject().getWorkspace();
            // A false result aborts before any copy and leaves the dialog open.
            if (!destinationHelper.generateNewNodeNames(
                    MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.PROJECT_LEVEL, workspace, dialogCaptionName)) {
                return;
            }
            WsdlProject realTargetProject = destinationHelper.getRealTargetProject(workspace);

            // A suite's interfaces are imported before the suite that uses them, and each suite
            // keeps its original name.
            for (WsdlTestSuitePro testSuitepro : testSuiteProList) {
                copyAPIInterfaceIfNeeded(testSuitepro, realTargetProject);
                realTargetProject.importTestSuite(testSuitepro, testSuitepro.getName(), -1, true, null);
            }
            UISupport.select(realTargetProject);
            Analytics.trackAction(ReadyApiActions.MULTI_TEST_SUITE_COPY);
            setVisible(false);
        }

        protected void copyAPIInterfaceIfNeeded(WsdlTestSuite testSuite, WsdlProject realTargetProject) {
            // The clone action's helper reports which interfaces the suite needs in the target;
            // each one is cast to AbstractInterface for importInterface.
            Set<Interface> set = CloneTestSuiteAction.getRequiredInterfaces(testSuite, realTargetProject);
            if (set.size() > 0) {
                for (Interface ii : set) {
                    realTargetProject.importInterface((AbstractInterface) ii, true, true);
                }
            }
        }

        protected String getHelpUrl() {
            return "/soapui/managing/suites.html";
        }
    }
}
