/*
 * Gathers the test suites from a multi-selection and shows them in a read-only table inside a
 * dialog that subclasses finish. perform filters the selected model items through applies into the
 * shared testSuiteProList field, and only then calls showDialog. BaseTestSuiteDialog fixes its
 * size and builds a scrolled table of suite and project names. That table's model reads the same
 * list on every call, and its border caption is supplied later through setSourceManagerCaption.
 */
package com.eviware.soapui.impl.actions.multi.soapuing;

import com.eviware.soapui.impl.actions.multi.MultiBaseAction;
import com.eviware.soapui.impl.actions.multi.MultiBaseDialog;
import com.eviware.soapui.impl.wsdl.WsdlTestSuitePro;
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

public abstract class MultiTestSuiteBaseAction extends MultiBaseAction
{
	/**
	 * Created once, then cleared and refilled by each perform call; the dialogs and the table
	 * model read it directly.
	 */
	protected List<WsdlTestSuitePro> testSuiteProList; // target items: selected test suites

	public MultiTestSuiteBaseAction( String actionName, String title, String resourceName )
	{ super( actionName, title, resourceName ); }

	protected abstract void showDialog( Object parameter );

	public void perform( ModelItem[] modelItems, Object parameter )
	{
		// Clearing first keeps an earlier selection out of this run. Non-suite items are skipped,
		// so selecting two suites and a test step yields a list of two, in selection order.
		if( testSuiteProList == null ) testSuiteProList = new ArrayList<WsdlTestSuitePro>();
		testSuiteProList.clear();

		for ( ModelItem iter : modelItems )
			if( applies( iter ) )
				testSuiteProList.add( (WsdlTestSuitePro)iter );

		// Must follow the fill loop, because the dialog reads testSuiteProList.
		showDialog( parameter );
	}

	/**
	 * Doubles as the filter in perform, so overriding it changes which items are collected.
	 */
	public boolean applies( ModelItem item )
	{ return item instanceof WsdlTestSuitePro; }

	// ****************************************************************************************************
	// BaseTestSuiteDialog
	// ****************************************************************************************************
	protected abstract class BaseTestSuiteDialog extends MultiBaseDialog
	{
		private static final int dialogWidth = 430;
		private static final int dialogHeight = 380;

		private static final int columnWidth = 60;

		/**
		 * Starts untitled so the caption can be set after construction; the same instance becomes
		 * the scroll pane's border, so setTitle later changes that pane's caption.
		 */
		private final TitledBorder sourceBorder = new TitledBorder( "" );

		public void setSourceManagerCaption( String caption )
		{ sourceBorder.setTitle( caption ); }

		BaseTestSuiteDialog( Frame frame, String actionName )
		{
			super( frame, actionName );

			// Sets 430 by 380 pixels; subclasses may resize again after construction.
			setSize( BaseTestSuiteDialog.dialogWidth, BaseTestSuiteDialog.dialogHeight );
			setBackground( Color.WHITE );
		}

		///// source panel
		protected JPanel buildSourcePanel()
		{
			JTable sourceTable = new JTable( new SourceTableModel() );
			sourceTable.getColumnModel().getColumn( 0 ).setPreferredWidth( columnWidth ); // test suite name
			sourceTable.setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
			sourceTable.setOpaque( false );
			sourceTable.setBackground( Color.WHITE );
			sourceTable.getTableHeader().setBackground( new Color( 225, 225, 225 ) );
			sourceTable.setFocusable( false );

			final CommonJScrollPane sourceTestSuitePane = new CommonJScrollPane( sourceTable );
			sourceTestSuitePane.setOpaque( false );
			sourceTestSuitePane.getViewport().setOpaque( false );
			sourceTestSuitePane.setBackground( Color.WHITE );
			sourceTestSuitePane.setBorder( sourceBorder );

			final JPanel sourcePanel = new JPanel( new BorderLayout() );
			sourcePanel.add( sourceTestSuitePane );
			return sourcePanel;
		}

		///// source table model
		private class SourceTableModel extends AbstractTableModel
		{
			public int getRowCount()
			{
				// One row per selected suite, read live, so the count follows the list's current
				// size.
				return testSuiteProList.size();
			}

			public int getColumnCount()
			{
				return 2;
			}

			public Object getValueAt( int rowIndex, int columnIndex )
			{
				// Column 0 shows the suite name and column 1 the name of its project, both looked
				// up again on every call.
				switch( columnIndex ){
					case 0:
						return testSuiteProList.get( rowIndex ).getName();
					case 1:
						return testSuiteProList.get( rowIndex ).getProject().getName();
					default:
						// Returned only for a column index other than 0 or 1, which getColumnCount
						// does not produce.
						return "Unknown Value";
				}
			}

			public String getColumnName( int columnIndex )
			{
				switch( columnIndex ){
					case 0:
						return "Name";
					case 1:
						return "Project";
					default:
						return "Unknown Column";
				}
			}
		}
	}
}
