/*
 * Clones the selected test cases into a destination test suite chosen in a dialog. showDialog
 * opens CopyDialog. Its destination content comes from MultiSoapUINGDestinationPanel, fed with the
 * selected list, and its settings add a checkbox for security tests. On OK, the code checks the
 * license, generates new names, resolves the target suite, imports the API interfaces that the
 * cases' steps need but the target project lacks, then imports each case and selects the suite.
 * Interfaces are always imported before any test case.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.actions.multi.MultiCopyMoveBaseSettingsPanel;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.impl.wsdl.WsdlTestSuite;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.UISupport;

import java.awt.Frame;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class MultiTestCaseCopyAction extends MultiTestCaseBaseAction
{
	/**
	 * Taken from the title, so the default constructor passes "Clone Test Cases" to
	 * generateNewNodeNames as the name pattern.
	 */
	private final String cloneNamePattern;

	public MultiTestCaseCopyAction()
	{
		this( MultiTestCaseCopyAction.class.toString(), "Clone Test Cases", "Clone the selected test cases" );
	}

	public MultiTestCaseCopyAction( String actionName, String title, String resourceName )
	{
		super( actionName, title, resourceName );
		this.cloneNamePattern = title;
	}

	protected void showDialog( Object parameter )
	{
		CopyDialog dlg = new CopyDialog();
		dlg.setSourceManagerCaption( "A list of test cases to be cloned" );
		dlg.setOkActionName( "Clone" );
		dlg.setVisible( true );
	}

	/**
	 * Hands the destination panel the same live list that perform filled.
	 */
	protected List getSelectedItemsList()
	{ return testCaseProList; }

	// ****************************************************************************************************
	// CopyDialog
	// ****************************************************************************************************
	protected class CopyDialog extends MultiTestCaseBaseAction.BaseTestCaseDialog
	{
		protected MultiSoapUINGDestinationPanel destinationHelper;
		protected MultiCopyMoveBaseSettingsPanel settingsHelper;

		protected JCheckBox cloneSecurityTestCheckBox;

		public CopyDialog()
		{ this( UISupport.getMainFrame(), "Clone Test Cases" ); }

		public CopyDialog( Frame frame, String actionName )
		{ super( frame, actionName ); }

		///// destination panel
		protected JPanel buildDestinationContent()
		{
			// A new helper is created on each build, and okClick reads this field, so the build
			// must have run before OK is pressed.
			destinationHelper = new MultiSoapUINGDestinationPanel( true, false );
			return destinationHelper.createHelperDestinationPanel( MultiTestCaseCopyAction.this.getSelectedItemsList() );
		}

		protected JPanel buildSettingPanel()
		{
			// The settings panel is reused once created, but each call adds another checkbox row,
			// and the field then holds only the newest checkbox.
			if( settingsHelper == null )
				settingsHelper = new MultiCopyMoveBaseSettingsPanel();

			cloneSecurityTestCheckBox = new JCheckBox( "Clone relevant Security tests" );
			settingsHelper.addNewSettingPanel( settingsHelper.initSettingRow( "Clone Security Tests:", cloneSecurityTestCheckBox ) );

			return settingsHelper.getSettingsPanel();
		}

		protected void okClick()
		{
			Analytics.trackAction(ReadyApiActions.MULTI_TEST_CASE_COPY);
			// When the license check fails, nothing is cloned and the dialog stays open.
			if( !MultiTestCaseCopyAction.this.checkLicense() ) return;
			// The workspace comes from the first selected case, so at least one case must be
			// selected; an empty list makes get(0) throw IndexOutOfBoundsException.
			final WorkspaceImpl workspaceImpl = testCaseProList.get( 0 ).getProject().getWorkspace();
			// A false result returns before anything is imported, leaving the dialog open.
			if( !destinationHelper.generateNewNodeNames( MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.TEST_SUITE_LEVEL, workspaceImpl, cloneNamePattern ) )
				return;

			final WsdlTestSuite realTargetTestSuite = destinationHelper.getRealTargetTestSuite( workspaceImpl );
			copyAPIInterfaceIfNeeded( realTargetTestSuite ); // import required API interfaces

			// do import test case
			boolean isImportSecurityTests = cloneSecurityTestCheckBox.isSelected();
			for( WsdlTestCasePro testCase : testCaseProList )
				realTargetTestSuite.importTestCase( (WsdlTestCasePro)testCase, testCase.getName(), -1, false, isImportSecurityTests, true );

			// The dialog is hidden only after every case has been imported.
			UISupport.select( realTargetTestSuite );
			setVisible( false );
		}

		/**
		 * Collects the interfaces required by WsdlTestStep steps of the selected cases; other step
		 * types contribute nothing. It then imports only those whose technical id is not already
		 * in the target project. Example: the cases need ids A and B and the project already holds
		 * B, so only A is imported. If the project has no interfaces, the filter is skipped and
		 * every collected interface is imported.
		 */
		protected void copyAPIInterfaceIfNeeded(WsdlTestSuite wts) {
			Set<Interface> interfaces = new HashSet<>();

			for( WsdlTestCasePro testCase : testCaseProList )
				for( TestStep testStep : testCase.getTestStepList() )
					if( testStep instanceof WsdlTestStep )
						interfaces.addAll( ( (WsdlTestStep) testStep ).getRequiredInterfaces() );


			WsdlProject project = wts.getProject();

			// at the same project, reuse exist interface to avoid same interface is created more!!
			if( interfaces.size() > 0 && project.getInterfaceCount() > 0 ) {
				Map<String, Interface> interfaceMap = new HashMap<>();
				for( Interface iface : interfaces )
					interfaceMap.put( iface.getTechnicalId(), iface );

				for( Interface iface : project.getInterfaceList() )
					interfaceMap.remove( iface.getTechnicalId() );

				// retainAll keeps only the interfaces still present as map values. If two required
				// interfaces share a technical id, only the one put last survives, so at most one
				// interface per id is imported.
				interfaces.retainAll( interfaceMap.values() );
			}

			for( Interface iface : interfaces )
				project.importInterface( (AbstractInterface<?>)iface, true, true );
		}

		@Override
		protected String getHelpUrl()
		{
			return "/soapui/managing/cases.html";
		}
	}
}
