/*
 * Gathers the test steps from a multi-selection and shows them in a read-only table inside a
 * dialog that subclasses finish. perform filters the selected model items through applies into the
 * shared selectedTestSteps field, then calls showDialog. Any dialog built after that reads the
 * current selection. BaseTestStepDialog sets its size and builds a scrolled, captioned source
 * table whose model reads that same list live. Each row shows a step with its test case, suite and
 * project.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialog;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.support.CommonJScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;

public abstract class MultiTestStepBaseAction extends MultiBaseAction
{
	/**
	 * Created once, then cleared and refilled by each perform call; the dialogs and the table
	 * model read this field directly.
	 */
	protected List<WsdlTestStep> selectedTestSteps; // target items: selected testSteps

	public MultiTestStepBaseAction( String actionName, String title, String resourceName )
	{ super( actionName, title, resourceName ); }

	protected abstract void showDialog( Object parameter );

	public void perform( ModelItem[] modelItems, Object parameter )
	{
		// Clearing first keeps an earlier selection out of this run. Non-step items are skipped,
		// so selecting two steps and one test case yields a list of two, in selection order.
		if( selectedTestSteps == null ) selectedTestSteps = new ArrayList<WsdlTestStep>();
		selectedTestSteps.clear();
		for ( ModelItem iter : modelItems )
			if( applies( iter ) )
				selectedTestSteps.add( (WsdlTestStep)iter );

		// Must come after the fill loop, because the dialog reads selectedTestSteps.
		showDialog( parameter );
	}

	/**
	 * Also acts as the filter in perform, so overriding it changes which items are collected.
	 */
	public boolean applies( ModelItem item )
	{ return item instanceof WsdlTestStep; }

	// ****************************************************************************************************
	// BaseTestStepDialog
	// ****************************************************************************************************
	protected abstract class BaseTestStepDialog extends MultiBaseDialog
	{
		private static final int dialogWidth = 430;
		private static final int dialogHeight = 380;

		private static final int columnWidth = 60;

		/**
		 * Starts untitled so the caption can be set after construction; the same instance becomes
		 * the scroll pane's border, so setTitle later changes that pane's caption.
		 */
		private final javax.swing.border.TitledBorder sourceBorder = new javax.swing.border.TitledBorder( "" );

		public void setSourceManagerCaption( String caption )
		{ sourceBorder.setTitle( caption ); }

		BaseTestStepDialog( Frame frame, String actionName )
		{
			super( frame, actionName );
			// Sets 430 by 380 pixels; a subclass can call setSize again after construction to
			// override it.
			setSize( dialogWidth, dialogHeight );
			setBackground( Color.WHITE );
		}

		//// source panel
		protected JPanel buildSourcePanel()
		{
			JTable sourceTable = new JTable( new SourceTableModel() );
			// Only the step-name column gets a starting width of 60 pixels; width changes then
			// adjust only the last column.
			sourceTable.getColumnModel().getColumn( 0 ).setPreferredWidth( columnWidth );
			sourceTable.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
			sourceTable.setOpaque( false );
			sourceTable.setBackground( Color.WHITE );
			sourceTable.getTableHeader().setBackground( new Color( 225, 225, 225 ) );
			sourceTable.setFocusable( false );

			final CommonJScrollPane sourceTestCasePane = new CommonJScrollPane( sourceTable );
			sourceTestCasePane.setOpaque( false );
			sourceTestCasePane.getViewport().setOpaque( false );
			sourceTestCasePane.setBackground( Color.WHITE );
			sourceTestCasePane.setBorder( sourceBorder );

			final JPanel sourcePanel = new JPanel( new BorderLayout() );
			sourcePanel.add( sourceTestCasePane );
			return sourcePanel;
		}

		///// source table model
		private class SourceTableModel extends AbstractTableModel
		{
			/**
			 * One row per selected step, read live, so the count follows the list's current size.
			 */
			public int getRowCount()
			{ return selectedTestSteps.size(); }

			public int getColumnCount()
			{ return 4; }

			public Object getValueAt( int rowIndex, int columnIndex )
			{
				switch( columnIndex ){
					case 0: return selectedTestSteps.get( rowIndex ).getName();
					// Column 1 shows the test case name and column 2 that case's suite name, both
					// reached through the step's test case; column 3 is the project name.
					case 1: return selectedTestSteps.get( rowIndex ).getTestCase().getName();
					case 2: return selectedTestSteps.get( rowIndex ).getTestCase().getTestSuite().getName();
					case 3: return selectedTestSteps.get( rowIndex ).getProject().getName();
					// Returned only for a column index outside 0 to 3, which getColumnCount does
					// not produce.
					default: return "Unknown Value";
				}
			}

			public String getColumnName( int columnIndex )
			{
				switch( columnIndex ){
					case 0: return "Name";
					case 1: return "Test Case";
					case 2: return "Test Suite";
					case 3: return "Project";
					default: return "Unknown Column";
				}
			}
		}
	}
}
