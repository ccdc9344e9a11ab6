/*
 * Shows a byte array in a read-only hex code area, next to an inspector panel with view-mode,
 * code-type and encoding combos and labels for cursor position and data length. buildContent
 * builds the code area first, because the inspector's combos and listeners bind to it. It then
 * adds the close button, widens the inspector and puts both panels into a horizontal split pane.
 * The bytes stored by setData are read only when initCodeArea runs, so a later setData call does
 * not change an area that is already built.
 */
package com.welvitro.servicev.core.ui.dialogs;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.servicev.core.ui.TcpHexEditorBuilder;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

import org.exbin.deltahex.CaretPosition;
import org.exbin.deltahex.EditationAllowed;
import org.exbin.deltahex.Section;
import org.exbin.deltahex.swing.CodeArea;
import org.exbin.utils.binary_data.ByteArrayData;

/**
 * Dialog for read-only hex code viewing.
 */
public class HexViewerDialog extends ReadyApiBaseDialog {

    public static final String VIEW_MODE_LABEL_TEXT = "View mode:";

    public static final String CODE_TYPE_LABEL_TEXT = "Code type:";

    public static final String ENCODING_LABEL_TEXT = "Encoding:";

    public static final String DATA_POSITION_LABEL_TEXT = "Data position:";

    public static final String TOTAL_LENGTH_MESSAGE = "Total message length:";

    public static final String CURSOR_POSITION_MESSAGE = "Current cursor position";

    public static final String DIALOG_TITLE = "Hex Viewer";

    public static final String INITIAL_POSITION_TEXT = "0:0";

    public static final String CLOSE_BUTTON_TITLE = "Close";


    public static final int DIALOG_DEFAULT_WIDTH = 1000;

    public static final int DIALOG_DEFAULT_HEIGHT = 600;

    public static final int MINIMUM_SETTINGS_PANEL_WIDTH = 290;


    protected JSplitPane mainPanel;

    protected JPanel inspectorPanel;

    protected CodeArea codeArea;

    /**
     * Private copy of the bytes to show. It stays null until setData is called, and then the code
     * area is given empty data.
     */
    private byte[] data;


    /**
     * Creates and initializes the read-only CodeArea with the current data.
     */
    protected void initCodeArea() {
        codeArea = new CodeArea();

        HexViewerStyleTools.setStyle(codeArea);

        codeArea.setEditable(false);
        codeArea.setEditationAllowed(EditationAllowed.READ_ONLY);
        if (data != null) {
            codeArea.setData(new ByteArrayData(data));
        } else {
            codeArea.setData(new ByteArrayData());
        }
        // The matte insets are (top, left, bottom, right), so this draws a one-pixel line only on
        // the left edge, where the area meets the inspector.
        codeArea.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 1, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR));
    }

    protected JSeparator createHorizontalSeparator() {
        final JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);
        separator.setBackground(GlobalStyles.Borders.DEFAULT_COLOR);
        separator.setBorder(javax.swing.BorderFactory.createLineBorder(GlobalStyles.Borders.DEFAULT_COLOR));

        return separator;
    }

    /**
     * Create visual Inspector Panel with Code Type, View Mode and Data Position settings.
     */
    protected void initInspector() {
        String margin = String.valueOf(GlobalStyles.Gap.BASE);
        String gap = String.valueOf(GlobalStyles.Gap.HALF);

        // The base gap is placed before and after the column spec, and half gaps go around the
        // rows.
        inspectorPanel = new JPanel(new MigLayout("", margin + "[]" + margin, gap + "[]" + gap));
        inspectorPanel.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 0, 1, GlobalStyles.Borders.DEFAULT_COLOR));

        JLabel viewModeLabel = com.welvitro.soapui.ui.components.LabelFactory.createDefaultLabel(VIEW_MODE_LABEL_TEXT);
        // Each combo is built against codeArea, so initCodeArea must already have run or these
        // calls receive null.
        JComboBox viewModeCombo = TcpHexEditorBuilder.createViewModeCombo(codeArea);

        JLabel codeTypeLabel = com.welvitro.soapui.ui.components.LabelFactory.createDefaultLabel(CODE_TYPE_LABEL_TEXT);
        JComboBox codeTypeCombo = TcpHexEditorBuilder.createCodeTypeCombo(codeArea);

        JLabel encodingLabel = com.welvitro.soapui.ui.components.LabelFactory.createDefaultLabel(ENCODING_LABEL_TEXT);
        JComboBox encodingCombo = TcpHexEditorBuilder.createEncodingsComboAndBindWith(codeArea);

        JLabel dataPositionLabel = com.welvitro.soapui.ui.components.LabelFactory.createDefaultLabel(DATA_POSITION_LABEL_TEXT);
        JLabel positionLabel = com.welvitro.soapui.ui.components.LabelFactory.createDefaultLabel("");
        positionLabel.setHorizontalAlignment(JLabel.CENTER);
        positionLabel.setText(INITIAL_POSITION_TEXT);
        positionLabel.setToolTipText(CURSOR_POSITION_MESSAGE);

        JLabel totalLengthLabel = com.welvitro.soapui.ui.components.LabelFactory.createDefaultLabel(TOTAL_LENGTH_MESSAGE);
        // The label starts with the current size, and the data-changed listener below keeps it
        // current when the area's data is replaced or changed.
        JLabel lengthLabel = com.welvitro.soapui.ui.components.LabelFactory.createDefaultLabel(Long.toString(codeArea.getDataSize()));
        codeArea.addDataChangedListener(() -> lengthLabel.setText(Long.toString(codeArea.getDataSize())));

        // Shows the position as "dataPosition:codeOffset". For example, a caret on the second hex
        // digit of byte 5 reads "5:1". A null caret position leaves the last text in place.
        codeArea.addCaretMovedListener((CaretPosition caretPosition, Section section) -> {
            if (caretPosition != null) {
                positionLabel.setText(caretPosition.getDataPosition() + ":" + caretPosition.getCodeOffset());
            }
        });

        inspectorPanel.add(viewModeLabel, "");
        inspectorPanel.add(viewModeCombo, "wrap");
        inspectorPanel.add(codeTypeLabel, "");
        inspectorPanel.add(codeTypeCombo, "wrap");
        inspectorPanel.add(encodingLabel, "");
        inspectorPanel.add(encodingCombo, "wrap");
        // Spans both columns and grows to the full width, which separates the display settings
        // from the position and length rows.
        inspectorPanel.add(createHorizontalSeparator(), "wrap, span 2, growx");
        inspectorPanel.add(dataPositionLabel, "");
        inspectorPanel.add(positionLabel, "wrap");
        inspectorPanel.add(totalLengthLabel, "");
        inspectorPanel.add(lengthLabel, "wrap");
    }

    protected void initButtons() {
        Button closeButton = ButtonFactory.createModalDialogButton(true);
        closeButton.withAction(new CloseAction());
        closeButton.withSize(new Dimension(78, 28));

        addDefaultButton(closeButton);
    }

    protected Color getBottomPanelDelimeterColor() {
        return GlobalStyles.Borders.DEFAULT_COLOR;
    }

    protected void initializeCommonComponentSettings() {
        // Only raises the width. A minimum of 200x150 becomes 290x150, while widths of 290 or more
        // and a null minimum are left as they are.
        Dimension minimumSize = inspectorPanel.getMinimumSize();
        if (minimumSize != null && minimumSize.width < MINIMUM_SETTINGS_PANEL_WIDTH) {
            inspectorPanel.setMinimumSize(new Dimension(MINIMUM_SETTINGS_PANEL_WIDTH, minimumSize.height));
        }
    }

    public JComponent buildContent() {
        mainPanel = UISupport.createHorizontalSplit();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(
                GlobalStyles.Gap.NONE, GlobalStyles.Gap.NONE, GlobalStyles.Gap.BASE, GlobalStyles.Gap.NONE));

        // The order matters: the inspector binds to codeArea, and
        // initializeCommonComponentSettings reads the inspector's minimum size.
        initCodeArea();
        initInspector();
        initButtons();
        initializeCommonComponentSettings();

        mainPanel.setLeftComponent(inspectorPanel);
        mainPanel.setRightComponent(codeArea);
        // Places the divider at the same width that initializeCommonComponentSettings enforces as
        // the inspector's minimum.
        mainPanel.setDividerLocation(MINIMUM_SETTINGS_PANEL_WIDTH);
        return mainPanel;
    }

    @Override
    public boolean initLayout() {
        boolean initLayout = super.initLayout();
        // Resizing is enabled only when the base layout reports success, and that result is passed
        // on unchanged.
        if (initLayout) {
            this.setResizable(true);
        }
        return initLayout;
    }

    public HexViewerDialog(String title, @Nullable Dimension d) {
        super(title, d);
        // A floor of 500x300 applies whatever size is passed in. The size may be null and is
        // handed to the base dialog as given.
        setMinimumSize(new Dimension(500, 300));
    }

    public HexViewerDialog() {
        this(DIALOG_TITLE, new Dimension(DIALOG_DEFAULT_WIDTH, DIALOG_DEFAULT_HEIGHT));
    }

    public void setData(byte[] data) {
        // Cloning keeps later changes to the caller's array out of the dialog. A null argument
        // throws NullPointerException here.
        this.data = data.clone();
    }

    private class CloseAction extends AbstractAction {

        public CloseAction() {
            super("Close");
        }

        public void actionPerformed(ActionEvent e) {
            // Disposes the enclosing dialog, not just the action.
            HexViewerDialog.this.dispose();
        }

    }

}
