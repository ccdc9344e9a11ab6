/*
 * Wraps a TcpHexEditorPanel in a toolbar whose icon button and text label both open the same
 * holder in a separate TcpHexEditorDialog, then copy the dialog's bytes and settings back into the
 * embedded panel. Also copies a CodeArea's whole content into a byte array.
 */
package com.welvitro.servicev.core.ui;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.welvitro.servicev.core.model.impl.tcp.TcpDataHolder;
import com.welvitro.servicev.core.ui.factory.TcpHexEditorPanelFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.exbin.deltahex.swing.CodeArea;

public class TcpVirtGuiUtils {

	private static final String HEX_VIEWER_OPEN_IN_WINDOW_TITLE = "Open in a separate window";
	private static final String HEX_VIEWER_OPEN_IN_WINDOW_DESCRIPTION = "Open the HEX editor in a separate window";

	/**
	 * Copies all bytes from offset 0 into a new array sized to the current data size; empty data
	 * gives a zero-length array.
	 */
	public static byte[] getByteArrayFromCodeArea( CodeArea codeArea ) {
		int length = ( int ) codeArea.getData().getDataSize();
		byte[] data = new byte[ length ];
		codeArea.getData().copyToArray( 0L, data, 0, length );
		return data;
	}

	public static JPanel buildHexEditorPanel( TcpDataHolder dataHolder, boolean editable ) {

		final JPanel panel = new JPanel( new BorderLayout() );

		JXToolBar bar = UISupport.createSmallToolbar();
		TcpHexEditorPanel inspectorPanel = TcpHexEditorPanelFactory.createHexEditorPanel( dataHolder, editable );
		bar.add( UISupport.createToolbarButton( new OpenInWindowAction( inspectorPanel, dataHolder, editable ) ) );
		JLabel openInSeparateWindowTextLabel = new JLabel( HEX_VIEWER_OPEN_IN_WINDOW_TITLE );
		openInSeparateWindowTextLabel.addMouseListener( new MouseAdapter() {
			@Override public void mouseClicked( MouseEvent e ) {
				// Clicking the text label runs the same action as the toolbar button; the null
				// event is passed through, and actionPerformed does not read it.
				new OpenInWindowAction( inspectorPanel, dataHolder, editable ).actionPerformed( null );
			}
		} );
		openInSeparateWindowTextLabel.setToolTipText( openInSeparateWindowTextLabel.getText() );
		// Capping the maximum size at the preferred size stops the toolbar from stretching the
		// label.
		openInSeparateWindowTextLabel.setMaximumSize( openInSeparateWindowTextLabel.getPreferredSize() );
		bar.addFixed( openInSeparateWindowTextLabel );
		panel.add( bar, BorderLayout.NORTH );

		panel.add( inspectorPanel, BorderLayout.CENTER );
		return panel;
	}

	/**
	 * Opens the holder's data in a dialog and reads the result as soon as show returns.
	 */
	private static class OpenInWindowAction extends AbstractAction {

		private TcpDataHolder dataHolder;
		private TcpHexEditorPanel inspectorPanel;
		private boolean editable;

		public OpenInWindowAction( TcpHexEditorPanel inspectorPanel, TcpDataHolder dataHolder, boolean editable ) {
			SVGIconUtils.setStateImagesToAction( this, "/open_in_window.svg" );
			putValue( Action.SHORT_DESCRIPTION, HEX_VIEWER_OPEN_IN_WINDOW_DESCRIPTION );

			this.dataHolder = dataHolder;
			this.editable = editable;
			this.inspectorPanel = inspectorPanel;
		}

		@Override
		public void actionPerformed( ActionEvent e ) {
			// The dialog is built from the holder, not from the panel, and the panel's data
			// listener keeps the holder in step with the embedded editor.
			TcpHexEditorDialog dialog = new TcpHexEditorDialog( dataHolder, editable );
			dialog.show();
			// Bytes are copied back only when the dialog was not canceled, but settings are
			// applied whenever the dialog returns any, even after a cancel.
			if ( !dialog.isCanceled() ) {
				inspectorPanel.setData( dialog.getData() );
			}
			if ( dialog.getSettings() != null ) {
				inspectorPanel.setSettings( dialog.getSettings() );
			}
		}
	}
}
