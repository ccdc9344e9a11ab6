/*
 * Deletes the selected test cases after the user confirms in a dialog that lists them. showDialog
 * resizes the inherited dialog to 430 by 200 and sets its caption and OK label. okClick removes
 * each listed case from its own test suite, so cases from several suites can be deleted in one
 * pass.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
import com.eviware.soapui.support.UISupport;

import javax.swing.JPanel;

public class MultiTestCaseDeleteAction extends MultiTestCaseBaseAction
{
	public MultiTestCaseDeleteAction()
	{ super( MultiTestCaseDeleteAction.class.toString(), "Delete Test Cases", "Delete the selected test cases" ); }

	protected void showDialog( Object parameter )
	{
		DeleteDialog dlg = new DeleteDialog();
		dlg.setSize( 430, dialogHeight );
		dlg.setSourceManagerCaption( "A list of test cases to be deleted" );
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
	private class DeleteDialog extends MultiTestCaseBaseAction.BaseTestCaseDialog
	{
		DeleteDialog()
		{ super( UISupport.getMainFrame(), "Delete Test Cases" ); }

		protected JPanel buildDestinationPanel()
		{ return null; }

		protected void okClick()
		{
			Analytics.trackAction(ReadyApiActions.MULTI_TEST_CASE_DELETE);
			if( !MultiTestCaseDeleteAction.this.checkLicense() ) return;

			// Each case's suite is read from the case itself, so a selection spanning suites
			// works; if the license check above fails, nothing is removed and the dialog stays
			// open.
			for( WsdlTestCasePro testCase : testCaseProList )
				testCase.getTestSuite().removeTestCase( testCase );
			setVisible( false );
		}

		@Override
		protected String getHelpUrl()
		{
			return "/soapui/managing/cases.html";
		}
	}
}
