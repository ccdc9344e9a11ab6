/*
 * Builds Swing controls for a deltahex CodeArea hex editor and for the TCP routing settings. Each
 * combo box or checkbox first restores a persisted setting, then installs a listener that applies
 * later user changes and writes them back. View mode, code type, encoding and unprintable display
 * use the global application settings; matching strategy and global routing script use the
 * XmlBeansSettingsImpl passed in. The save and load actions move the area's bytes to and from a
 * file and update the undo handler. createPopupMenuForCodeArea wires shortcuts and a context menu
 * whose enabled items follow the undo history, the selection and the system clipboard.
 */
package com.welvitro.servicev.core.ui;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.settings.XmlBeansSettingsImpl;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.servicev.core.ui.enums.MatchingStrategy;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.combobox.ComboBox;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.FlavorListener;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.EnumSet;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

import org.exbin.deltahex.CodeType;
import org.exbin.deltahex.SelectionRange;
import org.exbin.deltahex.ViewMode;
import org.exbin.deltahex.operation.BinaryDataCommand;
import org.exbin.deltahex.operation.swing.CodeAreaOperationCommandHandler;
import org.exbin.deltahex.operation.swing.CodeAreaUndoHandler;
import org.exbin.deltahex.operation.undo.BinaryDataUndoUpdateListener;
import org.exbin.deltahex.swing.CodeArea;
import org.exbin.utils.binary_data.BinaryData;
import org.exbin.utils.binary_data.EditableBinaryData;

/**
 * Contains set of factory methods for creating HexEditor components.
 */
public class TcpHexEditorBuilder {

    /**
     * Setting keys. This class reads and writes the first four in ApplicationEnvironment settings
     * and the last two in the XmlBeansSettingsImpl given to the factory methods.
     */
    public static final String VIEW_MODE_SETTING               = "HexEditorViewMode";
    public static final String CODE_TYPE_SETTING               = "HexEditorCodeType";
    public static final String ENCODING_SETTING                = "HexEditorEncoding";
    public static final String SHOW_UNPRINTABLE_SETTING        = "HexEditorShowNonPrintable";
    public static final String USE_GLOBAL_ROUTING_SCRIPT_SETTING = "HexEditorUseGlobalRoutingScript";
    public static final String MATCHING_STRATEGY_SETTING       = "HexEditorMatchingStrategy";

    /**
     * Supplies the localized action names, descriptions and file dialog captions used by the
     * actions and menu below.
     */
    private static final MessageSupport messages = MessageSupport.getMessages(TcpHexEditorBuilder.class);

    /**
     * Serves both as the first entry of the encoding combo and as the fallback charset when a
     * persisted encoding name cannot be resolved.
     */
    private static final String UTF_8                          = "UTF-8";

    /**
     * Dual is listed first and is the fallback. The persisted value is a ViewMode constant name,
     * and an unknown name makes valueOf throw, which falls back to Dual. The listener is added
     * only after the initial selection, so restoring never rewrites the setting or records
     * analytics; that is also why the code area's mode must be set by hand in the restore loop.
     */
    public static JComboBox<ViewModeItem> createViewModeCombo(final CodeArea codeArea) {
        ViewModeItem defaultValue = new ViewModeItem("Dual", ViewMode.DUAL);
        ViewModeItem[] items = {
                defaultValue,
                new ViewModeItem("Text", ViewMode.TEXT_PREVIEW),
                new ViewModeItem("Code", ViewMode.CODE_MATRIX)};

        JComboBox<ViewModeItem> viewModeCombo = createInspectorPanelCombo("", items);

        // An empty default means "never saved", and that case takes the default item.
        String persistedValue = ApplicationEnvironment.getSettings().getString(VIEW_MODE_SETTING, "");
        if (StringUtils.isNullOrEmpty(persistedValue)) {
            viewModeCombo.setSelectedItem(defaultValue);
        } else {
            try {
                // For example, a stored "TEXT_PREVIEW" becomes ViewMode.TEXT_PREVIEW, which
                // matches the "Text" item. That item is then selected and applied to the code
                // area.
                ViewMode viewMode = ViewMode.valueOf(persistedValue);
                for (ViewModeItem item : items) {
                    if (item.value.equals(viewMode)) {
                        viewModeCombo.setSelectedItem(item);
                        codeArea.setViewMode(item.getValue());
                        break;
                    }
                }
            } catch (Exception e) {
                viewModeCombo.setSelectedItem(defaultValue);
            }
        }

        // JComboBox reports a DESELECTED event for the old item as well as SELECTED for the new
        // one. Filtering on SELECTED makes each change act once.
        viewModeCombo.addItemListener(itemEvent -> {
            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                ViewModeItem selectedItem = (ViewModeItem) itemEvent.getItem();
                codeArea.setViewMode(selectedItem.getValue());
                // The enum name is stored, not the display label, so that valueOf can read it back
                // on the next creation.
                ApplicationEnvironment.getSettings().setString(VIEW_MODE_SETTING, selectedItem.value.name());
                Analytics.trackAction(
                        ReadyApiActions.HEX_EDITOR_CHANGE_VIEW_MODE,
                        "Type", codeArea.getViewMode().name(),
                        "HexEditorChangedViewModeType", codeArea.getViewMode().name()
                );
            }
        });

        return viewModeCombo;
    }

    /**
     * Mirrors createViewModeCombo for the number base of the code matrix, with Hexadecimal as the
     * fallback. An invalid stored name is also logged before it falls back.
     */
    public static JComboBox<CodeTypeItem> createCodeTypeCombo(CodeArea codeArea) {
        CodeTypeItem defaultValue = new CodeTypeItem("Hexadecimal", CodeType.HEXADECIMAL);
        CodeTypeItem[] items = {
                defaultValue,
                new CodeTypeItem("Decimal", CodeType.DECIMAL),
                new CodeTypeItem("Octal", CodeType.OCTAL),
                new CodeTypeItem("Binary", CodeType.BINARY)};

        JComboBox<CodeTypeItem> codeTypeCombo = createInspectorPanelCombo("", items);

        String persistedValue = ApplicationEnvironment.getSettings().getString(CODE_TYPE_SETTING, "");
        if (StringUtils.isNullOrEmpty(persistedValue)) {
            codeTypeCombo.setSelectedItem(defaultValue);
        } else {
            try {
                CodeType codeType = CodeType.valueOf(persistedValue);
                for (CodeTypeItem item : items) {
                    if (item.value.equals(codeType)) {
                        codeTypeCombo.setSelectedItem(item);
                        codeArea.setCodeType(item.value);
                        break;
                    }
                }
            } catch (Exception e) {
                Logging.logError(e);
                codeTypeCombo.setSelectedItem(defaultValue);
            }
        }

        codeTypeCombo.addItemListener(itemEvent -> {
            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                CodeTypeItem selectedItem = (CodeTypeItem) itemEvent.getItem();
                codeArea.setCodeType(selectedItem.value);
                ApplicationEnvironment.getSettings().setString(CODE_TYPE_SETTING, selectedItem.value.name());
                Analytics.trackAction(
                        ReadyApiActions.HEX_EDITOR_CHANGE_CODE_TYPE,
                        "Type", codeArea.getCodeType().name()
                );
            }
        });

        return codeTypeCombo;
    }

    /**
     * UTF-8 goes first, followed by every other charset the JVM reports. Charset.availableCharsets
     * is sorted by canonical name. The stored value is a charset name that Charset.forName must
     * accept.
     */
    public static JComboBox<String> createEncodingsComboAndBindWith(CodeArea codeArea) {
        String[] items = {UTF_8};

        JComboBox<String> encodingsCombo = createInspectorPanelCombo("", items);

        DefaultComboBoxModel<String> comboModel = (DefaultComboBoxModel<String>) encodingsCombo.getModel();
        for (Map.Entry<String, Charset> charsetEntry : Charset.availableCharsets().entrySet()) {
            // The map key is the canonical name, so skipping "UTF-8" here keeps it from appearing
            // twice.
            if (!UTF_8.equals(charsetEntry.getKey())) {
                comboModel.addElement(charsetEntry.getValue().name());
            }
        }

        String persistedValue = ApplicationEnvironment.getSettings().getString(ENCODING_SETTING, "");
        if (!StringUtils.isNullOrEmpty(persistedValue)) {
            encodingsCombo.setSelectedItem(persistedValue);
            // Charset.forName throws for an illegal or unsupported name, for example a name saved
            // on a JVM that had more charsets. The code area then uses UTF-8 instead.
            try {
                codeArea.setCharset(Charset.forName(persistedValue));
            } catch (Exception e) {
                Logging.logError(e);
                codeArea.setCharset(Charset.forName(UTF_8));
            }
        }

        encodingsCombo.addItemListener(itemEvent -> {
            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                codeArea.setCharset(Charset.forName((String) itemEvent.getItem()));
                ApplicationEnvironment.getSettings().setString(ENCODING_SETTING, (String) itemEvent.getItem());
                // The repaint makes the text preview redraw with the new charset right away.
                codeArea.repaint();
            }
        });

        return encodingsCombo;
    }

    /**
     * setSelected fires no ActionEvent, so restoring the box triggers neither the listener nor
     * analytics. The persisted flag is therefore also pushed into the code area directly.
     */
    public static JCheckBox createShowNonPrintableCheckbox(CodeArea codeArea) {
        boolean persistedValue = ApplicationEnvironment.getSettings().getBoolean(SHOW_UNPRINTABLE_SETTING, false);
        JCheckBox showUnprintableCheckbox = ButtonFactory.createCheckBox("");
        showUnprintableCheckbox.setSelected(persistedValue);
        codeArea.setShowUnprintableCharacters(persistedValue);
        showUnprintableCheckbox.addActionListener(actionEvent -> {
            codeArea.setShowUnprintableCharacters(showUnprintableCheckbox.isSelected());
            ApplicationEnvironment.getSettings()
                    .setBoolean(SHOW_UNPRINTABLE_SETTING, showUnprintableCheckbox.isSelected());
            Analytics.trackAction(
                    ReadyApiActions.HEX_EDITOR_SHOW_UNPRINTABLE,
                    "Selected", Boolean.toString(codeArea.isShowUnprintableCharacters())
            );
        });
        return showUnprintableCheckbox;
    }

    /**
     * This setting is stored as the enum's toString, not its name, and matching compares toString
     * values. Absent settings default to EXACT's string. A stored string that matches no constant
     * leaves the combo on the first constant, which the model selects when it is built.
     */
    public static JComboBox<MatchingStrategy> createMatchingStrategyComboBox(XmlBeansSettingsImpl settings) {
        JComboBox<MatchingStrategy> strategiesCombo = createInspectorPanelCombo("", MatchingStrategy.values());
        String persistedValue = settings.getString(MATCHING_STRATEGY_SETTING, MatchingStrategy.EXACT.toString());
        if (!StringUtils.isNullOrEmpty(persistedValue)) {
            EnumSet.allOf(MatchingStrategy.class).stream().filter(matchingStrategy -> matchingStrategy.toString().equals(persistedValue))
                                              .findAny()
                                              .ifPresent(strategiesCombo::setSelectedItem);
        }
        strategiesCombo.addItemListener(itemEvent -> {
            if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
                // String.valueOf yields the same toString form that the restore step compares
                // against.
                settings.setString(MATCHING_STRATEGY_SETTING, String.valueOf(itemEvent.getItem()));
            }
        });
        return strategiesCombo;
    }

    /**
     * The flag is stored only in the passed settings object; this method applies it to nothing
     * else. Only user clicks write it back, because setSelected raises no action event.
     */
    public static JCheckBox createUseGlobalRoutingScriptCheckBox(XmlBeansSettingsImpl settings) {
        boolean persistedValue = settings.getBoolean(USE_GLOBAL_ROUTING_SCRIPT_SETTING, false);
        JCheckBox useGlobalRoutingScriptCheckBox = ButtonFactory.createCheckBox("");
        useGlobalRoutingScriptCheckBox.setSelected(persistedValue);
        useGlobalRoutingScriptCheckBox.addActionListener(actionEvent -> settings
                .setBoolean(USE_GLOBAL_ROUTING_SCRIPT_SETTING, useGlobalRoutingScriptCheckBox.isSelected()));
        return useGlobalRoutingScriptCheckBox;
    }

    /**
     * Writes every byte currently in the code area to a file the user picks. A null file means the
     * dialog was cancelled.
     */
    public static class SaveDataToFile extends AbstractAction {

        private CodeArea codeArea;
        private CodeAreaUndoHandler undoHandler;

        public SaveDataToFile(CodeArea codeArea, CodeAreaUndoHandler undoHandler) {
            putValue(Action.SHORT_DESCRIPTION,
                    messages.get("TcpHexEditorBuilder.HexEditor.SaveAs.Description"));
            putValue(Action.NAME,
                    messages.get("TcpHexEditorBuilder.HexEditor.SaveAs"));
            this.codeArea = codeArea;
            this.undoHandler = undoHandler;
        }

        public void actionPerformed(ActionEvent ev) {
            File file = UISupport.getFileDialogs().saveAs(this,
                    messages.get("TcpHexEditorBuilder.HexEditor.SaveAs.FileDialogCaption"));
            if (file == null) {
                return;
            }
            try (FileOutputStream stream = new FileOutputStream(file)) {
                codeArea.getData().saveToStream(stream);
                // Marking the sync point records the current undo position as the saved state. It
                // runs only after saveToStream returns normally.
                undoHandler.setSyncPoint();
            } catch (Exception e) {
                // Write failures are only logged; the export analytics event after the try is
                // recorded either way.
                Logging.logError(e);
            }
            Analytics.trackAction(ReadyApiActions.HEX_EDITOR_EXPORT_TO_FILE);
        }
    }

    /**
     * Replaces the code area's content with the bytes of a chosen file. The data must be an
     * EditableBinaryData; if it is not, the cast throws and the error is logged like an I/O
     * failure.
     */
    public static class LoadDataFromFile extends AbstractAction {

        private CodeArea codeArea;
        private CodeAreaUndoHandler undoHandler;

        public LoadDataFromFile(CodeArea codeArea, CodeAreaUndoHandler undoHandler) {
            putValue(Action.SHORT_DESCRIPTION,
                    messages.get("TcpHexEditorBuilder.HexEditor.LoadFrom.Description"));
            putValue(Action.NAME,
                    messages.get("TcpHexEditorBuilder.HexEditor.LoadFrom"));
            this.codeArea = codeArea;
            this.undoHandler = undoHandler;
        }

        public void actionPerformed(ActionEvent ev) {
            File file = UISupport.getFileDialogs()
                    .openFile(this, messages.get("TcpHexEditorBuilder.HexEditor.LoadFrom.FileDialogCaption"),
                            null, "", null);
            if (file == null) {
                return;
            }

            try (FileInputStream stream = new FileInputStream(file)) {
                ((EditableBinaryData) codeArea.getData()).loadFromStream(stream);
                // The code area is told about the replaced content and repainted. Then the undo
                // history is cleared, because its commands were recorded against the bytes that
                // were just replaced.
                codeArea.notifyDataChanged();
                codeArea.repaint();
                undoHandler.clear();
            } catch (Exception e) {
                Logging.logError(e);
            }
            Analytics.trackAction(ReadyApiActions.HEX_EDITOR_IMPORT_FROM_FILE);
        }
    }

    /**
     * Pairs a ViewMode with its label. toString returns the label, which the combo's default
     * renderer displays, while the outer class reads the value field directly.
     */
    public static class ViewModeItem {

        private String displayValue;

        private ViewMode value;

        public ViewModeItem(String displayValue, ViewMode value) {
            this.displayValue = displayValue;
            this.value = value;
        }

        @Override
        public String toString() {
            return displayValue;
        }

        public ViewMode getValue() {
            return value;
        }
    }

    /**
     * Same pairing as ViewModeItem, for CodeType entries in the code type combo.
     */
    public static class CodeTypeItem {

        private String displayValue;

        private CodeType value;

        public CodeTypeItem(String displayValue, CodeType value) {
            this.displayValue = displayValue;
            this.value = value;
        }

        @Override
        public String toString() {
            return displayValue;
        }

        public CodeType getValue() {
            return value;
        }
    }

    /**
     * The handler does all its wiring in its constructor and is not stored. It stays reachable
     * through the listeners and actions it registers on the code area.
     */
    public static void createPopupMenuForCodeArea(CodeArea codeArea, CodeAreaUndoHandler undoHandler) {
        new CodeAreaKeyHandler(codeArea, undoHandler);
    }

    private static class CodeAreaKeyHandler {

        /**
         * Each label is both the action's display name and its action-map key. The input map links
         * a keystroke to that key, and the action map links the key to the action.
         */
        public final static String PASTE = messages.get("TcpHexEditorBuilder.HexEditor.Paste");
        public final static String DELETE = messages.get("TcpHexEditorBuilder.HexEditor.Delete");
        public final static String SELECT_ALL = messages.get("TcpHexEditorBuilder.HexEditor.SelectAll");
        public final static String UNDO = messages.get("TcpHexEditorBuilder.HexEditor.Undo");
        public final static String REDO = messages.get("TcpHexEditorBuilder.HexEditor.Redo");
        public final static String CUT = messages.get("TcpHexEditorBuilder.HexEditor.Cut");
        public final static String COPY = messages.get("TcpHexEditorBuilder.HexEditor.Copy");

        private Action undoEditAction;
        private Action redoEditAction;
        private Action cutEditAction;
        private Action copyEditAction;
        private Action pasteEditAction;
        private Action deleteEditAction;
        private Action selectAllAction;

        private CodeArea codeArea;
        private CodeAreaUndoHandler undoHandler;
        private Clipboard clipboard;
        private FlavorListener flavorListener;

        CodeAreaKeyHandler(CodeArea codeArea, CodeAreaUndoHandler undoHandler) {
            // The system clipboard is shared with other applications. Cut and copy write to it,
            // and paste availability is read from it.
            clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            this.codeArea = codeArea;
            this.undoHandler = undoHandler;
            init();
        }

        /**
         * Order matters here. All actions must exist before createPopupMenu binds them to menu
         * items, and before updateUndoState and updateClipboardState set their enabled flags.
         */
        private void init() {

            undoEditAction = new AbstractAction(UNDO) {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    try {
                        undoHandler.performUndo();
                    } catch (Exception e) {
                        Logging.logError(e);
                    }
                }
            };
            // getInputMap() returns the WHEN_FOCUSED map, so these shortcuts fire only while the
            // code area has keyboard focus.
            addAction(UNDO, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), undoEditAction);

            redoEditAction = new AbstractAction(REDO) {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    try {
                        undoHandler.performRedo();
                    } catch (Exception e) {
                        Logging.logError(e);
                    }
                }
            };
            addAction(REDO, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), redoEditAction);

            cutEditAction = new AbstractAction(CUT) {
                @Override
                public void actionPerformed(ActionEvent ev) {
                    cutToClipboardFromHexEditor();
                }
            };
            addAction(CUT, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), cutEditAction);

            copyEditAction = new AbstractAction(COPY) {

                @Override
                public void actionPerformed(ActionEvent ev) {
                    copyToClipboardFromHexEditor();
                }
            };
            addAction(COPY, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), copyEditAction);

            pasteEditAction = new AbstractAction(PASTE) {

                @Override
                public void actionPerformed(ActionEvent ev) {
                    // Paste and delete are left to the code area's own operations.
                    CodeAreaKeyHandler.this.codeArea.paste();
                }
            };

            addAction(PASTE, KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), pasteEditAction);

            deleteEditAction = new AbstractAction(DELETE) {

                @Override
                public void actionPerformed(ActionEvent ev) {
                    CodeAreaKeyHandler.this.codeArea.delete();
                }
            };
            addAction(DELETE, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), deleteEditAction);

            selectAllAction = new AbstractAction(SELECT_ALL) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CodeAreaKeyHandler.this.codeArea.selectAll();
                }
            };
            addAction(SELECT_ALL, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK), selectAllAction);

            JPopupMenu popupMenu = createPopupMenu();

            // Both callbacks re-evaluate Undo and Redo, after stepping through the history or
            // after a new edit, and repaint to show the changed data.
            undoHandler.addUndoUpdateListener(new BinaryDataUndoUpdateListener() {

                @Override
                public void undoCommandPositionChanged() {
                    undoEditAction.setEnabled(undoHandler.canUndo());
                    redoEditAction.setEnabled(undoHandler.canRedo());
                    CodeAreaKeyHandler.this.codeArea.repaint();
                }

                @Override
                public void undoCommandAdded(BinaryDataCommand cmd) {
                    undoEditAction.setEnabled(undoHandler.canUndo());
                    redoEditAction.setEnabled(undoHandler.canRedo());
                    CodeAreaKeyHandler.this.codeArea.repaint();
                }
            });

            // Any selection change re-enables or disables Cut, Copy and Delete, and re-checks
            // Paste.
            codeArea.addSelectionChangedListener(range -> updateClipboardState());

            // Paste availability follows the system clipboard, so while the code area is displayable
            // it is refreshed whenever the clipboard's content type changes, including changes made
            // by other applications.
            flavorListener = flavorEvent -> updateClipboardState();
            // The clipboard listener is attached only while the code area is displayable. Adding
            // the area to a window attaches it, and removing the area detaches it.
            codeArea.addHierarchyListener(hierarchyEvent -> {
                if ((hierarchyEvent.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0) {
                    updateFlavorListener();
                }
            });
            updateFlavorListener();

            updateUndoState();
            updateClipboardState();

            codeArea.setComponentPopupMenu(popupMenu);
        }

        /**
         * Does nothing in a read-only area or when nothing is selected. Otherwise the selection is
         * copied first and then deleted, so the bytes are on the clipboard before they leave the
         * data.
         */
        private void cutToClipboardFromHexEditor() {
            if (!codeArea.isEditable()) {
                return;
            }
            if (codeArea.getSelection() != null) {
                copyToClipboardFromHexEditor();
                codeArea.delete();
            }
        }

        private void copyToClipboardFromHexEditor() {
            SelectionRange selection = codeArea.getSelection();
            if (selection != null) {
                // The selection bounds are inclusive. For example, first 10 and last 13 copy 13 -
                // 10 + 1 = 4 bytes starting at offset 10.
                long first = selection.getFirst();
                long last = selection.getLast();
                BinaryData copy = codeArea.getData().copy(first, last - first + 1);
                // A command handler is built here only because CodeDataClipboardData is an inner
                // class and needs an enclosing instance.
                CodeAreaOperationCommandHandler commandHandler = new CodeAreaOperationCommandHandler(codeArea, undoHandler);
                setClipboardContent(commandHandler.new CodeDataClipboardData(copy));
            }
        }

        private void setClipboardContent(CodeAreaOperationCommandHandler.ClipboardData clipboardData) {
            try {
                // The clipboard data acts as both the transferable content and the clipboard
                // owner. setContents can throw IllegalStateException while the clipboard is
                // unavailable, and that is ignored, so the copy then just has no effect.
                clipboard.setContents(clipboardData, clipboardData);
            } catch (Exception ex) {
                // Ignore
            }
        }

        /**
         * Binds a keystroke to an action through the code area's input and action maps, using the
         * action's label as the shared key.
         */
        private void addAction(String name, KeyStroke keyStroke, Action action) {
            codeArea.getInputMap().put(keyStroke, name);
            codeArea.getActionMap().put(name, action);
        }

        private void updateFlavorListener() {
            // Removing first means repeated calls never register the listener twice. Removing a
            // listener that is not registered is a no-op for Clipboard.
            clipboard.removeFlavorListener(flavorListener);
            if (codeArea.isDisplayable()) {
                clipboard.addFlavorListener(flavorListener);
                // The clipboard may have changed while no listener was attached, so Paste is
                // re-checked right after attaching.
                updateClipboardState();
            }
        }

        /**
         * Sets the initial enabled state. After that, the undo listener in init keeps the two
         * actions in step.
         */
        private void updateUndoState() {
            undoEditAction.setEnabled(undoHandler.canUndo());
            redoEditAction.setEnabled(undoHandler.canRedo());
        }

        /**
         * Cut, Copy and Delete depend only on whether something is selected. Paste depends on
         * whether the code area can accept the current clipboard content.
         */
        private void updateClipboardState() {
            cutEditAction.setEnabled(codeArea.hasSelection());
            copyEditAction.setEnabled(codeArea.hasSelection());
            deleteEditAction.setEnabled(codeArea.hasSelection());
            pasteEditAction.setEnabled(codeArea.canPaste());
        }

        /**
         * setAction replaces each item's text and enabled state with the action's, so enabling an
         * action also updates its menu item. Undo and Redo sit above a separator, and the
         * clipboard and selection items sit below it.
         */
        private JPopupMenu createPopupMenu() {
            JPopupMenu popupMenu = new JPopupMenu();
            JMenuItem undoMenuItem = new JMenuItem(UNDO);
            undoMenuItem.setAction(undoEditAction);
            JMenuItem redoMenuItem = new JMenuItem(REDO);
            redoMenuItem.setAction(redoEditAction);
            JMenuItem cutMenuItem = new JMenuItem(CUT);
            cutMenuItem.setAction(cutEditAction);
            JMenuItem copyMenuItem = new JMenuItem(COPY);
            copyMenuItem.setAction(copyEditAction);
            JMenuItem pasteMenuItem = new JMenuItem(PASTE);
            pasteMenuItem.setAction(pasteEditAction);
            JMenuItem deleteMenuItem = new JMenuItem(DELETE);
            deleteMenuItem.setAction(deleteEditAction);
            JMenuItem selectAllMenuItem = new JMenuItem(SELECT_ALL);
            selectAllMenuItem.setAction(selectAllAction);
            JPopupMenu.Separator separator = new JPopupMenu.Separator();
            popupMenu.add(undoMenuItem);
            popupMenu.add(redoMenuItem);
            popupMenu.add(separator);
            popupMenu.add(cutMenuItem);
            popupMenu.add(copyMenuItem);
            popupMenu.add(pasteMenuItem);
            popupMenu.add(deleteMenuItem);
            popupMenu.add(selectAllMenuItem);
            return popupMenu;
        }
    }

    /**
     * Settings of the hex editor.
     */
    static class HexEditorSettings {
        /**
         * The fields hold the same four values that the controls above persist: view mode, code
         * type, a charset name and the unprintable flag.
         */
        ViewMode viewMode;
        CodeType codeType;
        String encoding;
        boolean showUnprintable;
    }

    /**
     * Wraps the items in a DefaultComboBoxModel, which starts with the first item selected.
     * withBorder's result is reassigned because the styled combo is the one returned. The
     * preferred height is fixed at 24 pixels.
     */
    private static <E> ComboBox<E> createInspectorPanelCombo(String label, E[] items) {
        ComboBox<E> comboBox = ComboBoxFactory.createComboBox(label, new DefaultComboBoxModel<>(items));
        comboBox = comboBox.withBorder(ComboBoxFactory.ComboboxBorder.createComboboxBorder(GlobalStyles.getDataTypeComboBoxStyle().getBorderColor()));
        comboBox.setPreferredHeight(24);
        return comboBox;
    }
}
