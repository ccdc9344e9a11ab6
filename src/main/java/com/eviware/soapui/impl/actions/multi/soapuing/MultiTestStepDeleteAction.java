/*
 * Deletes the selected test steps after the user confirms in a dialog that lists them. showDialog
 * resizes the inherited dialog to 430 by 200 and sets its caption and OK label. okClick removes
 * each step from its own test case, so steps from several cases go in one pass.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiTestStepDeleteAction extends MultiTestStepBaseAction
{
	public MultiTestStepDeleteAction()
	{ super( MultiTestStepDeleteAction.class.toString(), "Delete Test Steps", "Delete the selected test steps" ); }

	protected void showDialog( Object parameter )
	{
		DeleteDialog dlg = new DeleteDialog();
		dlg.setSize( 430, dialogHeight );
		dlg.setSourceManagerCaption( "A list of test steps to be deleted" );
		dlg.setOkActionName( "Delete" );
		dlg.setVisible( true );
	}

	/**
	 * Applied in showDialog after construction, replacing the 380-pixel height that the base
	 * dialog sets.
	 */
	private static final int dialogHeight = 200;

	// ****************************************************************************************************
	// DeleteDialog
	// ****************************************************************************************************
	private class DeleteDialog extends MultiTestStepBaseAction.BaseTestStepDialog
	{
		DeleteDialog()
		{ super( UISupport.getMainFrame(), "Delete Test Steps" ); }

		protected JPanel buildDestinationPanel()
		{ return null; }

		protected void okClick()
		{
			Analytics.trackAction(ReadyApiActions.MULTI_TEST_STEP_DELETE);
			if( !MultiTestStepDeleteAction.this.checkLicense() ) return;

			// Each step's test case is read from the step itself, so a selection spanning cases
			// works; if the license check above fails, nothing is removed and the dialog stays
			// open.
			for( WsdlTestStep testStep : selectedTestSteps )
				testStep.getTestCase().removeTestStep( testStep );
			setVisible( false );
		}

		@Override
		protected String getHelpUrl()
		{
			return "/soapui/managing/steps.html";
		}
	}
}
