/*
 * Builds a Swing panel that shows a TcpDataHolder's bytes in a deltahex CodeArea, with a bordered
 * grid of view settings above it and a status row below holding the cursor position, the total
 * length and save/load buttons. Construction order matters: build creates editorPanel,
 * initCodeArea then fills it and creates the undo handler, and only after that does initInspector
 * bind the combos, listeners and file actions to that code area and handler. Every data-changed
 * event copies the code area's bytes back into the holder, so the holder follows the user's edits.
 * Callers can later replace the bytes with setData and the view options with setSettings, which
 * also keeps the controls in step.
 */
package com.welvitro.servicev.core.ui;

import com.eviware.soapui.support.MessageSupport;
import com.welvitro.servicev.core.model.impl.tcp.TcpDataHolder;
import com.welvitro.servicev.core.ui.dialogs.HexViewerStyleTools;
import com.welvitro.soapui.ui.common.GridBagConstraintsHelper;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.nio.charset.Charset;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.lang.ArrayUtils;
import org.exbin.deltahex.CaretPosition;
import org.exbin.deltahex.EditationAllowed;
import org.exbin.deltahex.Section;
import org.exbin.deltahex.operation.swing.CodeAreaOperationCommandHandler;
import org.exbin.deltahex.operation.swing.CodeAreaUndoHandler;
import org.exbin.deltahex.swing.CodeArea;
import org.exbin.deltahex.swing.CodeAreaCommandHandler;
import org.exbin.utils.binary_data.ByteArrayEditableData;

/**
 * The {@link javax.swing.JPanel} form for display binary data as a HEX editor.
 *
 */
public class TcpHexEditorPanel extends JPanel {

	public static final String SHOW_UNPRINTABLE_LABEL_TEXT = "Show unprintable:";
	public static final String VIEW_MODE = "View mode:";
	public static final String CODE_TYPE = "Code type:";
	public static final String ENCODING = "Encoding:";
	public static final String DATA_POSITION = "Data position:";
	public static final String TOTAL_LENGTH = "Total message length:";
	public static final String CURSOR_POSITION = "Current cursor position";
	protected static final String MATCHING_STRATEGY_KEY = "TcpHexEditorPanel.MatchingStrategy";
	protected static final String USE_GLOBAL_ROUTING_SCRIPT_KEY = "TcpHexEditorPanel.UseGlobalRoutingScript";

	protected static final MessageSupport messageSupport = MessageSupport.getMessages(TcpHexEditorPanel.class);

	private JPanel inspectorWrapperPanel;
	private JPanel inspectorPanel;
	private TcpDataHolder holder;
	private CodeArea codeArea;
	private JPanel editorPanel;
	/**
	 * Fixed at construction; decides both whether the code area accepts edits and whether the load
	 * button is shown.
	 */
	private boolean editable;

	/**
	 * Created in initCodeArea and shared by the command handler, the popup menu and the save and
	 * load actions, so it must exist before initInspector runs.
	 */
	private CodeAreaUndoHandler undoHandler;
	private CodeAreaCommandHandler commandHandler;

	private JComboBox<TcpHexEditorBuilder.CodeTypeItem> codeTypeCombo;
	private JComboBox encodings;
	private JComboBox<TcpHexEditorBuilder.ViewModeItem> viewModeCombo;
	private JCheckBox showNonPrintable;
	/**
	 * Kept in a field so the protected getter can hand the same helper out for more cells; it is
	 * null until initInspector runs.
	 */
	private GridBagConstraintsHelper constraints;

	/**
	 * The holder is read during construction (initCodeArea wraps its bytes), so it must be
	 * non-null here.
	 */
	public TcpHexEditorPanel( TcpDataHolder holder, boolean editable ) {
		this.holder = holder;
		this.editable = editable;
		build();
	}

	/**
	 * Order is required: editorPanel must exist before initCodeArea adds the code area to it, and
	 * codeArea and undoHandler must exist before initInspector binds controls and actions to them.
	 */
	private void build() {
		setLayout( new BorderLayout() );
		setBorder( BorderFactory.createEmptyBorder( 0 ,0 ,8 ,0 ) );
		editorPanel = new JPanel( new BorderLayout() );
		initCodeArea();
		initInspector();
		add( editorPanel, BorderLayout.CENTER );
	}

	protected void initInspector() {
		// An X alignment of 0 left-aligns this panel when a BoxLayout parent stacks it.
		setAlignmentX( 0 );

		// Create inspector panel
		inspectorWrapperPanel = new JPanel();
		// Stacks children vertically; inspectorPanel is its only child here, and the getter
		// exposes the wrapper for further rows.
		inspectorWrapperPanel.setLayout( new BoxLayout( inspectorWrapperPanel, BoxLayout.Y_AXIS ) );
		inspectorPanel = new JPanel( new GridBagLayout() );
		inspectorPanel.setBorder( BorderFactory.createLineBorder( Color.BLACK ) );

		JLabel viewModeLabel = LabelFactory.createDefaultLabel( VIEW_MODE );
		viewModeCombo = TcpHexEditorBuilder.createViewModeCombo( codeArea );

		JLabel codeTypeLabel = LabelFactory.createDefaultLabel( CODE_TYPE );
		codeTypeCombo = TcpHexEditorBuilder.createCodeTypeCombo( codeArea );

		JLabel encodingLabel = LabelFactory.createDefaultLabel( ENCODING );
		encodings = TcpHexEditorBuilder.createEncodingsComboAndBindWith( codeArea );

		JLabel showNonPrintableLabel = LabelFactory.createDefaultLabel( SHOW_UNPRINTABLE_LABEL_TEXT );
		showNonPrintable = TcpHexEditorBuilder.createShowNonPrintableCheckbox( codeArea );

		JLabel dataPositionLabel = new JLabel( DATA_POSITION );

		// Final because the caret lambda captures it; shows "dataPosition:codeOffset", starting at
		// 0:0.
		final JLabel cursorPositionLabel = new JLabel();
		cursorPositionLabel.setHorizontalAlignment( JLabel.CENTER );
		cursorPositionLabel.setText( "0:0" );
		cursorPositionLabel.setToolTipText( CURSOR_POSITION );

		JLabel totalLengthLabel = LabelFactory.createDefaultLabel( TOTAL_LENGTH );

		// Seeded from the data already loaded by initCodeArea; the listener below keeps it
		// current.
		final JLabel totalLengthValueLabel = LabelFactory.createDefaultLabel( Long.toString( codeArea.getDataSize() ) );

		// On each data change, refresh the length label and push a complete new copy of the bytes
		// into the holder; the copy covers the whole content, so its cost grows with data size.
		codeArea.addDataChangedListener( () -> {
			totalLengthValueLabel.setText( Long.toString( codeArea.getDataSize() ) );
			holder.setBinaryData( TcpVirtGuiUtils.getByteArrayFromCodeArea( codeArea ) );
		} );

		codeArea.addCaretMovedListener( ( CaretPosition caretPosition, Section section ) -> {
			// A null caret position is ignored, so the label keeps its last value.
			if( caretPosition != null ) {
				cursorPositionLabel.setText( caretPosition.getDataPosition() + ":" + caretPosition.getCodeOffset() );
			}
		} );

		final Button saveButton = ButtonFactory.createDesktopRoundedButton();
		// Both file actions get the same undoHandler as the editor, so their changes share the
		// editor's undo history.
		saveButton.withAction( new TcpHexEditorBuilder.SaveDataToFile( codeArea, undoHandler ) );

		final Button loadButton = ButtonFactory.createDesktopRoundedButton();
		loadButton.withAction( new TcpHexEditorBuilder.LoadDataFromFile( codeArea, undoHandler ) );

		// Lays out two rows of label/control pairs: row one holds view mode and encoding, row two
		// holds code type and show-unprintable, giving four columns per row.
		constraints = new GridBagConstraintsHelper();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fillHorizontally();
		constraints.insets = new Insets( 2, 2, 2, 2 );

		inspectorPanel.add( viewModeLabel, constraints );
		// The control column gets horizontal weight 1 and horizontal fill, so it takes the spare
		// width.
		constraints.nextCell().setWeights( 1.0F, 0.0F ).fillHorizontally();
		inspectorPanel.add( viewModeCombo, constraints );
		constraints.nextCell();
		inspectorPanel.add( encodingLabel, constraints );
		constraints.nextCell().setWeights( 1.0F, 0.0F ).fillHorizontally();
		inspectorPanel.add( encodings, constraints );
		constraints.nextRow();

		inspectorPanel.add( codeTypeLabel, constraints );
		constraints.nextCell().setWeights( 1.0F, 0.0F ).fillHorizontally();
		inspectorPanel.add( codeTypeCombo, constraints );
		constraints.nextCell();

		inspectorPanel.add( showNonPrintableLabel, constraints );
		constraints.nextCell().fillHorizontally();
		constraints.setWeights( 1.0F, 0.0F );
		// Set after fillHorizontally to override it, so the checkbox keeps its natural size
		// instead of stretching across its cell.
		constraints.fill = GridBagConstraints.NONE;
		inspectorPanel.add( showNonPrintable, constraints );

		// Six columns with 5px gaps, except a 10px gap before the fifth column that holds the save
		// button; the single row has 5px padding.
		JPanel panel = new JPanel( new MigLayout( "", "5[]5[]5[]5[]10[]5[]5", "5[]5" ) );
		panel.add( dataPositionLabel );
		panel.add( cursorPositionLabel );
		panel.add( totalLengthLabel );
		panel.add( totalLengthValueLabel );

		panel.add( saveButton, "" );
		// Loading replaces the data, so it is offered only when the panel is editable; saving is
		// always available.
		if( editable ) {
			panel.add( loadButton, "" );
		}

		inspectorWrapperPanel.add( inspectorPanel );
		add( inspectorWrapperPanel, BorderLayout.NORTH );
		add( panel, BorderLayout.SOUTH );
	}

	/**
	 * These getters return Optional because the fields stay null until initInspector has run.
	 */
	protected Optional<GridBagConstraintsHelper> getConstraintsHelper() {
		return Optional.ofNullable( constraints );
	}

	protected Optional<JPanel> getInspectorWrapperPanel() {
		return Optional.ofNullable( inspectorWrapperPanel );
	}

	protected Optional<JPanel> getInspectorPanel() {
		return Optional.ofNullable( inspectorPanel );
	}

	protected TcpDataHolder getHolder() {
		return holder;
	}

	private void initCodeArea() {
		codeArea = new CodeArea();
		HexViewerStyleTools.setStyle( codeArea );
		codeArea.setBorder( BorderFactory.createLineBorder( Color.BLACK ) );
		// Read-only mode is set twice: setEditable here and, for non-editable panels, READ_ONLY
		// editation below.
		codeArea.setEditable( editable );
		codeArea.setMinimumSize( new Dimension( 200, 200 ) );
		undoHandler = new CodeAreaUndoHandler( codeArea );
		// Routes edit commands through the undo handler so that edits typed in the code area can
		// be undone.
		commandHandler = new CodeAreaOperationCommandHandler( codeArea, undoHandler );
		codeArea.setCommandHandler( commandHandler );
		TcpHexEditorBuilder.createPopupMenuForCodeArea( codeArea, undoHandler );
		if( !editable ) {
			codeArea.setEditationAllowed( EditationAllowed.READ_ONLY );
		}

		editorPanel.add(codeArea);
		// ArrayUtils.isNotEmpty is false for both null and zero-length arrays, so either case
		// gives an empty editable buffer instead of wrapping null.
		if( ArrayUtils.isNotEmpty( holder.getBinaryData() ) ) {
			codeArea.setData( new ByteArrayEditableData( holder.getBinaryData() ) );
		} else {
			codeArea.setData( new ByteArrayEditableData() );
		}
	}

	/**
	 * Same null/empty rule as initCodeArea: a null or empty array clears the editor to an empty
	 * buffer.
	 */
	public void setData( byte[] data ) {
		if( ArrayUtils.isNotEmpty( data ) ) {
			codeArea.setData( new ByteArrayEditableData( data ) );
		} else {
			codeArea.setData( new ByteArrayEditableData() );
		}
	}

	/**
	 * Applies each setting to the code area, then selects the combo item whose value equals it; if
	 * no item matches, the combo keeps its previous selection. Charset.forName throws for a null
	 * or unknown encoding name, so settings.encoding must name a supported charset.
	 */
	public void setSettings( TcpHexEditorBuilder.HexEditorSettings settings ) {
		codeArea.setViewMode( settings.viewMode );
		for(int i = 0; i < viewModeCombo.getItemCount(); i++) {
			TcpHexEditorBuilder.ViewModeItem item = viewModeCombo.getItemAt( i );
			if( item.getValue().equals( settings.viewMode ) ) {
				viewModeCombo.setSelectedItem( item );
				break;
			}
		}

		codeArea.setCodeType( settings.codeType );
		for(int i = 0; i < codeTypeCombo.getItemCount(); i++) {
			TcpHexEditorBuilder.CodeTypeItem item = codeTypeCombo.getItemAt( i );
			if( item.getValue().equals( settings.codeType ) ) {
				codeTypeCombo.setSelectedItem( item );
				break;
			}
		}

		codeArea.setCharset( Charset.forName( settings.encoding ) );
		// The encodings combo is raw-typed and is selected by the encoding name string itself, not
		// by a wrapper item.
		encodings.setSelectedItem( settings.encoding );
		codeArea.setShowUnprintableCharacters( settings.showUnprintable );
		showNonPrintable.setSelected( settings.showUnprintable );
	}
}
