/*
 * Each header cell gets a left padding, a fixed height and theme colors. When the column is
 * sorted, an up or down arrow follows the text. The table must be a JXTable, because the sort
 * order is read from it for every column.
 */
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.welvitro.ready.ui.style.servicev.VirtSetupViewStyles;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.SortOrder;

/**
 * Renderer with custom styles for virtual table header.
 */

public class VirtTableCellHeaderRenderer extends DefaultTableCellRenderer
{
	private static final int DEFAULT_HEADER_HEIGHT = 55;
	/**
	 * The default is 55. setHeaderHeight affects only cells rendered after the call.
	 */
	private int headerHeight = DEFAULT_HEADER_HEIGHT;
	/**
	 * Read once when the renderer is created. A later theme change shows only through
	 * setTextColor.
	 */
	private Color textColor = VirtSetupStyles.virtSetupLabelForeground();

	@Override public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column )
	{
		Component c = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row,
				column );
		setBorder( BorderFactory.createEmptyBorder( 0, 8, 0, 0 ) );
		setForeground( textColor );
		setBackground( VirtSetupViewStyles.VIRT_TABLE_HEADER_BACKGROUND );
		setHorizontalAlignment( JLabel.LEFT );

		Dimension d = getPreferredSize();
		// The width still comes from the label's own preferred size; only the height is forced.
		setPreferredSize( new Dimension( d.width, headerHeight ) );

		// This cast throws ClassCastException if the renderer is used on a plain JTable.
		final JXTable sortableTable = ( JXTable )table;

		SortOrder order = sortableTable.getSortOrder( column );
		if( order.isSorted() )
		{
			setHorizontalTextPosition( SwingConstants.LEADING );
			setIconTextGap( 10 );
			setIcon( order.isAscending() ? SVGCollectionManager
					.getOrCreateImage( "/arrow_top_default.svg", SVGIconState.DEFAULT ) : SVGCollectionManager
					.getOrCreateImage( "/arrow_down_default.svg", SVGIconState.DEFAULT ) );
		}
		else
		{
			// One renderer component draws every header cell. Clearing the icon stops a sorted
			// column's arrow from showing on unsorted columns.
			setIcon( null );
		}

		return c;
	}

	public void setHeaderHeight( int headerHeight )
	{
		this.headerHeight = headerHeight;
	}

	public void setTextColor( Color textColor )
	{
		this.textColor = textColor;
	}
}
