/*
 * Clones the selected test steps into a destination test case chosen in a dialog. CopyDialog gets
 * its destination content from MultiSoapUINGDestinationPanel, fed with the selected steps, and
 * offers no settings panel. On OK, the code checks the license, generates names at the test-case
 * level, resolves the target case, imports the interfaces it needs that the target project lacks,
 * then imports each step and selects the case. The action is recorded in analytics only after that
 * succeeds.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.WorkspaceImpl;
import com.eviware.soapui.impl.support.AbstractInterface;
import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.UISupport;

import java.awt.Frame;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

public class MultiTestStepCopyAction extends MultiTestStepBaseAction
{
	/**
	 * Taken from the title, so the default constructor passes "Clone Test Steps" to
	 * generateNewNodeNames as the name pattern.
	 */
	private final String cloneNamePattern;

	public MultiTestStepCopyAction()
	{
		this( MultiTestStepCopyAction.class.toString(), "Clone Test Steps", "Clone the selected test steps" );
	}

	public MultiTestStepCopyAction( String actionName, String title, String resourceName )
	{
		super( actionName, title, resourceName );
		this.cloneNamePattern = title;
	}

	protected void showDialog( Object parameter )
	{
		CopyDialog dlg = new CopyDialog();
		dlg.setSourceManagerCaption( "A list of test steps to be cloned" );
		dlg.setOkActionName( "Clone" );
		dlg.setVisible( true );
	}

	protected List getSelectedItemsList()
	{ return selectedTestSteps; }

	// ****************************************************************************************************
	// CopyDialog
	// ****************************************************************************************************
	protected class CopyDialog extends MultiTestStepBaseAction.BaseTestStepDialog
	{
		protected MultiSoapUINGDestinationPanel destinationHelper;

		public CopyDialog()
		{ this( UISupport.getMainFrame(), "Clone Test Steps" ); }

		public CopyDialog( Frame frame, String actionName )
		{ super( frame, actionName ); }

		protected JPanel buildDestinationContent()
		{
			// A new helper is created per build; okClick reads this field, so the build must have
			// run before OK is pressed.
			destinationHelper = new MultiSoapUINGDestinationPanel( true, true );
			return destinationHelper.createHelperDestinationPanel( MultiTestStepCopyAction.this.getSelectedItemsList() );
		}

		protected JPanel buildSettingPanel()
		{ return null; }

		protected void okClick()
		{
			if( !MultiTestStepCopyAction.this.checkLicense() ) return;

			// The workspace comes from the first selected step, so at least one step must be
			// selected; an empty list makes get(0) throw IndexOutOfBoundsException.
			final WorkspaceImpl workspaceImpl = selectedTestSteps.get( 0 ).getProject().getWorkspace();
			// A false result returns before any import, leaving the dialog open.
			if( !destinationHelper.generateNewNodeNames( MultiSoapUINGDestinationPanel.GENERATE_NAME_LEVEL.TEST_CASE_LEVEL, workspaceImpl, cloneNamePattern ) )
				return;

			final WsdlTestCase realTargetTestCase = destinationHelper.getRealTargetTestCase( workspaceImpl );
			copyAPIInterfaceIfNeeded( realTargetTestCase ); // import required API interfaces

			// Steps are imported in selection order, each under its original name.
			for( WsdlTestStep testStep : selectedTestSteps )
				realTargetTestCase.importTestStep( testStep, testStep.getName(), -1, true );

			UISupport.select( realTargetTestCase );
			// Reached only after every step has been imported, so failed or cancelled runs are not
			// tracked.
			Analytics.trackAction(ReadyApiActions.MULTI_TEST_STEP_COPY);
			setVisible( false );
		}

		/**
		 * Gathers the interfaces required by every selected step. It imports only those whose
		 * technical id is not already in the target project. Example: the steps need ids A and B
		 * and the project holds B, so only A is imported. If the project has no interfaces, every
		 * collected interface is imported.
		 */
		protected void copyAPIInterfaceIfNeeded( WsdlTestCase wtc )
		{
			Set<Interface> interfaces = new HashSet<>();

			for( WsdlTestStep testStep : selectedTestSteps )
				interfaces.addAll( testStep.getRequiredInterfaces() );


			WsdlProject project = wtc.getProject();

			// at the same project, reuse exist interface to avoid same interface is created more!!
			if( interfaces.size() > 0 && project.getInterfaceCount() > 0 ){
				Map<String, Interface> interfaceMap = new HashMap<>();
				for( Interface iface : interfaces )
					interfaceMap.put( iface.getTechnicalId(), iface );

				for( Interface iface : project.getInterfaceList() )
					interfaceMap.remove( iface.getTechnicalId() );

				// Keeps only the interfaces still present as map values; where two share an id,
				// only the one put last survives, so one interface per id is imported.
				interfaces.retainAll( interfaceMap.values() );
			}

			for( Interface iface : interfaces )
				project.importInterface( (AbstractInterface<?>)iface, true, true );
		}

		@Override
		protected String getHelpUrl()
		{
			return "/soapui/managing/steps.html";
		}
	}
}
