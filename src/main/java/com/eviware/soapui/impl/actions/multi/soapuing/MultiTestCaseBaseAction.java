/*
 * Gathers the test cases from a multi-selection and shows them in a read-only table inside a
 * dialog that subclasses finish. perform filters the selected model items through applies into the
 * shared testCaseProList field, and only then calls showDialog, so any dialog built afterwards
 * sees the current selection. The nested BaseTestCaseDialog sets its own size and builds a
 * scrolled source table. That table's model reads the same list on every call. The table's border
 * caption is set later through setSourceManagerCaption.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialog;
import com.eviware.soapui.impl.wsdl.WsdlTestCasePro;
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

public abstract class MultiTestCaseBaseAction extends MultiBaseAction
{
	/**
	 * Created once, then cleared and refilled by each perform call; the dialogs and the table
	 * model read this field directly rather than a copy.
	 */
	protected List<WsdlTestCasePro> testCaseProList; // The list of selected testCases

	public MultiTestCaseBaseAction( String actionName, String title, String resourceName )
	{ super( actionName, title, resourceName ); }

	protected abstract void showDialog( Object parameter );

	public void perform( ModelItem[] modelItems, Object parameter )
	{
		// Clearing before refilling keeps an earlier selection out of this run. Items that fail
		// applies are skipped silently, so a selection of three suites and two test cases yields a
		// list of two, in selection order.
		if( testCaseProList == null ) testCaseProList = new ArrayList<WsdlTestCasePro>();
		testCaseProList.clear();
		for ( ModelItem iter : modelItems )
			if( applies( iter ) )
				testCaseProList.add( (WsdlTestCasePro)iter );

		// Must come after the fill loop, because the dialog and its table model read
		// testCaseProList.
		showDialog( parameter );
	}

	/**
	 * Also drives the filter in perform, so subclasses that override it change which selected
	 * items are collected.
	 */
	public boolean applies( ModelItem item )
	{ return item instanceof WsdlTestCasePro; }

	// ****************************************************************************************************
	// BaseTestCaseDialog
	// ****************************************************************************************************
	protected abstract class BaseTestCaseDialog extends MultiBaseDialog
	{
		private static final int dialogWidth = 430;
		private static final int dialogHeight = 380;

		private static final int columnWidth = 60;

		/**
		 * Starts with an empty title so the caption can be set after construction; this same
		 * border instance is installed on the scroll pane in buildSourcePanel, so a later setTitle
		 * changes that pane's caption.
		 */
		private final javax.swing.border.TitledBorder sourceBorder = new javax.swing.border.TitledBorder( "" );// for source tab, the Selected Items;

		public void setSourceManagerCaption( String caption )
		{ sourceBorder.setTitle( caption ); }

		BaseTestCaseDialog( Frame frame, String actionName )
		{
			super( frame, actionName );
			// Fixed at 430 by 380 pixels; subclasses may call setSize again after construction to
			// override it.
			setSize( BaseTestCaseDialog.dialogWidth, BaseTestCaseDialog.dialogHeight );
			setBackground( Color.WHITE );
		}

		///// source panel
		protected JPanel buildSourcePanel()
		{
			JTable sourceTable = new JTable( new SourceTableModel() );
			// Only the name column gets a starting width of 60 pixels; AUTO_RESIZE_LAST_COLUMN
			// makes width changes adjust only the last column.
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
			 * Rows are read live from testCaseProList, one per selected case in selection order,
			 * so the row count follows the list's current size.
			 */
			public int getRowCount()
			{ return testCaseProList.size(); }

			public int getColumnCount()
			{ return 3; }

			public Object getValueAt( int rowIndex, int columnIndex )
			{
				switch( columnIndex ){
					// Columns 0 to 2 show the test case name, the name of its suite and the name
					// of its project, each looked up again on every call.
					case 0: return testCaseProList.get( rowIndex ).getName();
					case 1: return testCaseProList.get( rowIndex ).getTestSuite().getName();
					case 2: return testCaseProList.get( rowIndex ).getProject().getName();
					// Returned only for a column index outside 0 to 2, which getColumnCount does
					// not produce.
					default: return "Unknown Value";
				}
			}

			public String getColumnName( int columnIndex )
			{
				switch( columnIndex ){
					case 0: return "Name";
					case 1: return "Test Suite";
					case 2: return "Project";
					default: return "Unknown Column";
				}
			}
		}
	}
}
