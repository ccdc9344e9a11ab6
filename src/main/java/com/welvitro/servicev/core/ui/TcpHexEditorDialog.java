/*
 * Builds a modal hex editor dialog over a copy of a TcpDataHolder's bytes, with a side panel of
 * view settings, file save/load buttons and live cursor and length readouts. initCodeArea creates
 * the CodeArea and its undo and command handlers. initInspector then reads that CodeArea and undo
 * handler to build combos, buttons and labels bound to it. OK copies the edited bytes back into
 * the holder, while cancel leaves the holder as it was. Both paths record canceled and snapshot
 * the view settings before disposing, so callers read isCanceled and getSettings only after the
 * dialog closes.
 */
package com.welvitro.servicev.core.ui;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.servicev.core.model.impl.tcp.TcpDataHolder;
import com.welvitro.servicev.core.ui.dialogs.HexViewerDialog;
import com.welvitro.servicev.core.ui.dialogs.HexViewerStyleTools;
import com.welvitro.soapui.ui.common.GridBagConstraintsHelper;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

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
 * Dialog for editing of binary data
 */
public class TcpHexEditorDialog extends HexViewerDialog {

    private static final String TITLE = "HEX Editor";
    private static final String OK_BUTTON_TITLE = "OK";

    public static final String SHOW_UNPRINTABLE_LABEL_TEXT = "Show unprintable:";
    /**
     * Labels sit in the first column with zero horizontal weight, so the second column of controls
     * takes all spare width.
     */
    private static final float FIRST_COLUMN_WEIGHT = 0.0f;
    private static final float SECOND_COLUMN_WEIGHT = 1.0f;

    /**
     * Source of the initial bytes and, on OK, the target they are written back to.
     */
    private TcpDataHolder holder;
    /**
     * Decides whether the code area accepts edits and whether the load button is shown.
     */
    private boolean editable;
    /**
     * Shared by the command handler, the popup menu and the save/load actions, so all of them use
     * one undo history.
     */
    private CodeAreaUndoHandler undoHandler;
    private CodeAreaCommandHandler commandHandler;
    /**
     * Stays false until OK or cancel runs, so it reads false before the dialog closes.
     */
    private boolean canceled;
    /**
     * Stays null until OK or cancel calls createSettings.
     */
    private TcpHexEditorBuilder.HexEditorSettings settings;

    public TcpHexEditorDialog(TcpDataHolder holder, boolean editable) {
        super(TITLE, new Dimension(1000, 600));
        this.holder = holder;
        this.editable = editable;
    }

    @Override
    protected void initInspector() {
        JLabel viewModeLabel = LabelFactory.createDefaultLabel("View mode:");
        JComboBox viewModeCombo = TcpHexEditorBuilder.createViewModeCombo(codeArea);
        JLabel codeTypeLabel = LabelFactory.createDefaultLabel("Code type:");
        JComboBox codeTypeCombo = TcpHexEditorBuilder.createCodeTypeCombo(codeArea);
        JLabel charsetLabel = LabelFactory.createDefaultLabel("Encoding:");
        JComboBox charsetCombo = TcpHexEditorBuilder.createEncodingsComboAndBindWith(codeArea);
        JLabel nonPrintLabel = LabelFactory.createDefaultLabel(SHOW_UNPRINTABLE_LABEL_TEXT);
        JCheckBox nonPrintCheckbox = TcpHexEditorBuilder.createShowNonPrintableCheckbox(codeArea);
        JLabel stackLabel = LabelFactory.createDefaultLabel("Data position:");
        JLabel stackTopLabel = LabelFactory.createDefaultLabel("");
        // Starts at 0:0 because the caret listener only fires once the caret moves.
        stackTopLabel.setText("0:0");
        stackTopLabel.setToolTipText("Current cursor position");
        JLabel lengthLabel = LabelFactory.createDefaultLabel("Total message length:");
        // Seeded with the current size; the data-changed listener below keeps it current after
        // edits, loads or undo.
        JLabel lengthValueLabel = LabelFactory.createDefaultLabel(Long.toString(codeArea.getDataSize()));
        codeArea.addDataChangedListener(() -> lengthValueLabel.setText(Long.toString(codeArea.getDataSize())));
        // Shows the byte index and the offset within that byte's code digits, so the caret on the
        // second hex digit of byte 5 reads "5:1"; null positions are ignored and leave the last
        // text in place.
        codeArea.addCaretMovedListener((CaretPosition caretPosition, Section section) -> {
            if (caretPosition != null) {
                stackTopLabel.setText(caretPosition.getDataPosition() + ":" + caretPosition.getCodeOffset());
            }
        });
        Button dataSaveBtn = ButtonFactory.createDesktopRoundedButton();
        dataSaveBtn.withAction(new TcpHexEditorBuilder.SaveDataToFile(codeArea, undoHandler));
        Button dataLoadBtn = ButtonFactory.createDesktopRoundedButton();
        dataLoadBtn.withAction(new TcpHexEditorBuilder.LoadDataFromFile(codeArea, undoHandler));

        JPanel cli = new JPanel(new GridBagLayout());
        GridBagConstraintsHelper gc = new GridBagConstraintsHelper();
        gc.setTopOffset(GlobalStyles.Gap.DOUBLE).setBottomOffset(GlobalStyles.Gap.HALF);
        gc.setRightOffset(GlobalStyles.Gap.BASE).setLeftOffset(GlobalStyles.Gap.DOUBLE);
        // The right offset set on the line above is reset to 0 here, so only the control column
        // gets the wider right gap.
        gc.fillHorizontally().setAnchor(GridBagConstraints.LINE_START).setWeights(FIRST_COLUMN_WEIGHT, 0).setRightOffset(0);
        cli.add(viewModeLabel, gc); //First column

        gc.nextCell().fillHorizontally().setWeights(SECOND_COLUMN_WEIGHT, 0).span()
                .setLeftOffset(GlobalStyles.Gap.BASE).setRightOffset(GlobalStyles.Gap.DOUBLE);
        cli.add(viewModeCombo, gc); //Second column

        gc.setTopOffset(GlobalStyles.Gap.HALF).setRightOffset(0);
        gc.nextRow().fillHorizontally().setWeights(FIRST_COLUMN_WEIGHT, 0).setLeftOffset(GlobalStyles.Gap.DOUBLE)
                .setRightOffset(0);
        cli.add(codeTypeLabel, gc);

        gc.nextCell().fillHorizontally().setWeights(SECOND_COLUMN_WEIGHT, 0).setLeftOffset(GlobalStyles.Gap.BASE)
                .setRightOffset(GlobalStyles.Gap.DOUBLE);
        cli.add(codeTypeCombo, gc);

        gc.nextRow().fillHorizontally().setWeights(FIRST_COLUMN_WEIGHT, 0).setLeftOffset(GlobalStyles.Gap.DOUBLE)
                .setRightOffset(0);
        cli.add(charsetLabel, gc);

        gc.nextCell().fillHorizontally().setWeights(SECOND_COLUMN_WEIGHT, 0).setLeftOffset(GlobalStyles.Gap.BASE)
                .setRightOffset(GlobalStyles.Gap.DOUBLE);
        cli.add(charsetCombo, gc);

        gc.nextRow().fillHorizontally().setWeights(FIRST_COLUMN_WEIGHT, 0).setLeftOffset(GlobalStyles.Gap.DOUBLE)
                .setRightOffset(0);
        cli.add(nonPrintLabel, gc);

        gc.nextCell().setWeights(SECOND_COLUMN_WEIGHT, 0).setLeftOffset(GlobalStyles.Gap.BASE)
                .setRightOffset(GlobalStyles.Gap.DOUBLE);
        cli.add(nonPrintCheckbox, gc);

        //Add separator, placed after the settings rows
        gc.nextRow().setLeftOffset(0).setRightOffset(0).setTopOffset(GlobalStyles.Gap.BASE_AND_HALF).fillHorizontally()
                .span();
        cli.add(createHorizontalSeparator(), gc);

        // The buttons span both columns and use fillNone, so they keep their own size instead of
        // stretching across the panel.
        gc.nextRow().span(2).fillNone().setRightOffset(GlobalStyles.Gap.DOUBLE).setLeftOffset(GlobalStyles.Gap.DOUBLE);
        cli.add(dataSaveBtn, gc);

        // Loading from a file replaces the data, so the button is offered only when the dialog is
        // editable.
        if (editable) {
            gc.nextRow().setTopOffset(GlobalStyles.Gap.HALF);
            cli.add(dataLoadBtn, gc);
        }
        //Add separator, placed after the buttons
        gc.nextRow().setLeftOffset(0).setRightOffset(0).fillHorizontally().setTopOffset(GlobalStyles.Gap.BASE_AND_HALF)
                .span();
        cli.add(createHorizontalSeparator(), gc);

        gc.setLeftOffset(GlobalStyles.Gap.DOUBLE).setRightOffset(0);
        gc.nextRow().span(1).fillHorizontally().setWeights(FIRST_COLUMN_WEIGHT, 0);
        cli.add(stackLabel, gc);

        gc.nextCell().setWeights(SECOND_COLUMN_WEIGHT, 0);
        gc.setLeftOffset(GlobalStyles.Gap.BASE).setRightOffset(GlobalStyles.Gap.DOUBLE);
        cli.add(stackTopLabel, gc);

        gc.nextRow().setWeights(FIRST_COLUMN_WEIGHT, 0).setLeftOffset(GlobalStyles.Gap.DOUBLE).setRightOffset(0);
        cli.add(lengthLabel, gc);

        gc.nextCell().setWeights(SECOND_COLUMN_WEIGHT, 0).setLeftOffset(GlobalStyles.Gap.BASE)
                .setRightOffset(GlobalStyles.Gap.DOUBLE);
        cli.add(lengthValueLabel, gc);

        cli.add(new JPanel()); //Add filler to bottom.

        inspectorPanel = new JPanel(new BorderLayout());
        inspectorPanel.setBorder(
                BorderFactory.createMatteBorder(0, 0, 0, 1, GlobalStyles.Borders.DEFAULT_COLOR));
        // NORTH keeps the grid at its preferred height and pins it to the top of the inspector.
        inspectorPanel.add(cli, BorderLayout.NORTH);
    }

    @Override
    protected void initCodeArea() {
        // The command handler is created after the undo handler and then installed, so every edit
        // goes through the undo history.
        codeArea = new CodeArea();
        HexViewerStyleTools.setStyle(codeArea);
        codeArea.setEditable(editable);
        undoHandler = new CodeAreaUndoHandler(codeArea);
        commandHandler = new CodeAreaOperationCommandHandler(codeArea, undoHandler);
        codeArea.setCommandHandler(commandHandler);
        TcpHexEditorBuilder.createPopupMenuForCodeArea(codeArea, undoHandler);
        // setEditable alone is not relied on; read-only dialogs also get the READ_ONLY editation
        // mode.
        if (!editable) {
            codeArea.setEditationAllowed(EditationAllowed.READ_ONLY);
        }
        // The array is cloned, so edits touch only the copy until OK writes it back. A null or
        // empty array gets a fresh empty buffer, which can still be filled by typing or loading.
        if (ArrayUtils.isNotEmpty(holder.getBinaryData())) {
            codeArea.setData(new ByteArrayEditableData(holder.getBinaryData().clone()));
        } else {
            codeArea.setData(new ByteArrayEditableData());
        }
        codeArea.setBorder(BorderFactory
                .createMatteBorder(0, 1, 0, 0, GlobalStyles.Borders.DEFAULT_COLOR));
    }

    @Override
    protected void initButtons() {
        // OK is the default button; cancel goes through the base dialog's cancel handling.
        Button okBtn = ButtonFactory.createModalDialogButton(true);
        okBtn.withAction(new SaveDataAction()).withText(OK_BUTTON_TITLE);
        okBtn.withSize(new Dimension(78, 28));
        addDefaultButton(okBtn);
        addCancelButton();
    }

    public boolean isCanceled() {
        return canceled;
    }

    private class SaveDataAction extends AbstractAction {

        public SaveDataAction() {
            super(OK_BUTTON_TITLE);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            holder.setBinaryData(TcpVirtGuiUtils.getByteArrayFromCodeArea(codeArea));
            canceled = false;
            createSettings();
            dispose();
        }
    }

    /**
     * Records the cancel and the current view settings, but does not write the edited bytes to the
     * holder.
     */
    protected void dialogCancelled() {
        canceled = true;
        createSettings();
        dispose();
    }

    private void createSettings() {
        // The encoding is stored by charset name, not as a Charset object.
        settings = new TcpHexEditorBuilder.HexEditorSettings();
        settings.codeType = codeArea.getCodeType();
        settings.viewMode = codeArea.getViewMode();
        settings.showUnprintable = codeArea.isShowUnprintableCharacters();
        settings.encoding = codeArea.getCharset().name();
    }

    public TcpHexEditorBuilder.HexEditorSettings getSettings() {
        return settings;
    }

    /**
     * Reads the code area as it is now, edited bytes included, whether the dialog was confirmed or
     * canceled.
     */
    public byte[] getData() {
        return TcpVirtGuiUtils.getByteArrayFromCodeArea(codeArea);
    }
}
