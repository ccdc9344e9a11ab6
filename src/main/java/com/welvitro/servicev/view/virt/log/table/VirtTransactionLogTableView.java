/*
 * Shows a virtual service's transaction log as a filterable, sortable Swing table, with a toolbar
 * to pause, clear and export the log. Each logged MessageContainer is turned into a row by the log
 * adaptor and appended to the table model. The model shares the paused flag with the pause button,
 * and its change events decide whether export is enabled. When a row's request or response cell is
 * selected, the matching inspector is built, and it is shown in the inspector host on the next
 * mouse press in the table. Export writes the model's rows, together with the virtual's name, id,
 * licence managers and the current user profile, to a file the user picks.
 */
package com.welvitro.servicev.view.virt.log.table;

import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.model.iface.MessageContainer;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.swing.JTableFactory;
import com.eviware.soapui.ui.InspectorHost;
import com.welvitro.ready.history.view.SoapUIResultsStyles;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.slm.tokens.user.UserProfile;
import com.welvitro.ready.ui.inspector.InspectorPanel;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.servicev.VirtSetupViewStyles;
import com.welvitro.servicev.core.engine.SvpEngine;
import com.welvitro.servicev.core.engine.TransactionLog;
import com.welvitro.servicev.core.engine.VirtRunner;
import com.welvitro.servicev.core.model.VirtItem;
import com.welvitro.servicev.core.virt.http.LocalHttpVirtItem;
import com.welvitro.servicev.view.virt.VirtSetupStyles;
import com.welvitro.servicev.view.virt.log.TransactionLogView;
import com.welvitro.servicev.view.virt.log.VirtTransactionLogAdaptor;
import com.welvitro.servicev.view.virt.log.table.exporter.Exporter;
import com.welvitro.servicev.view.virt.log.table.model.TransactionLogData;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.PatternFilter;

public class VirtTransactionLogTableView extends ReadyApiModulePanel implements TransactionLogView {

    /**
     * Fixed pixel height given to every header label by the custom header renderer set up in
     * build.
     */
    private final int headerHeight = 38;
    private final List<LicenseManagerService> licenseManagers;
    private final Supplier<UserProfile> userProfileSupplier;
    protected VirtTransactionLogTableModel tableModel;
    protected String virtualName = "";
    private VirtTransactionLogAdaptor logAdaptor;
    private final InspectorHost inspectorHost;
    private JXTable table;
    private boolean setupButtonVisible;
    /**
     * The same AtomicBoolean instance is handed to both the table model and the pause button
     * action, so toggling the button is seen by the model through this shared flag.
     */
    private final AtomicBoolean transactionLogPaused;
    private boolean isSubPanel;
    /**
     * The inspector chosen by the most recent request or response cell selection; the mouse
     * listener shows it, and it stays set when a later selection lands on another column.
     */
    private InspectorPanel rowInspector = null;
    private TransactionLogItem currentSelectionItem = null;
    /**
     * Starts at -1 so the first real selection never counts as a repeat of the current column.
     */
    private int currentColumn = -1;
    private String virtualId = "";

    /**
     * Created at field initialisation, before any constructor body runs, so the model listener
     * registered in the private constructor can already refer to it.
     */
    JButton exportButton = new JButton(new ExportButtonAction());
    public boolean isRemoteView = false;
    private boolean isLocalHttpVirt = false;

    /**
     * Builds no UI here; isRemoteView is set after delegation and is read only later, when build
     * decides whether the export button is visible.
     */
    public VirtTransactionLogTableView(boolean isRemoteView, InspectorHost inspectorHost, Supplier<UserProfile> userProfileSupplier, List<LicenseManagerService> licenseManagers) {
        this(inspectorHost, true, licenseManagers, userProfileSupplier);
        this.isRemoteView = isRemoteView;
    }

    public VirtTransactionLogTableView(InspectorHost inspectorHost, String virtualId, List<LicenseManagerService> licenseManagers, Supplier<UserProfile> userProfileSupplier) {
        this(inspectorHost, true, licenseManagers, userProfileSupplier);
        this.virtualId = virtualId;
    }

    /**
     * Every public constructor delegates here, passing true, so the setup button is always
     * requested. The model listener keeps export enabled exactly while the model has lines, and
     * isSubPanel defaults to true until the VirtItem constructor clears it.
     */
    private VirtTransactionLogTableView(final InspectorHost inspectorHost, boolean setupButtonVisible, List<LicenseManagerService> licenseManagers, Supplier<UserProfile> userProfileSupplier) {
        this.inspectorHost = inspectorHost;
        this.licenseManagers = licenseManagers;
        this.userProfileSupplier = userProfileSupplier;
        this.setupButtonVisible = setupButtonVisible;

        transactionLogPaused = new AtomicBoolean(false );
        tableModel = new VirtTransactionLogTableModel(transactionLogPaused);
        tableModel.addTableModelListener(e -> {
            exportButton.setEnabled(tableModel.hasLines());
        });
        isSubPanel = true;

        this.setLayout(new MigLayout("wrap", "0[grow,fill]0", "0[grow,fill]0"));
    }

    /**
     * logAdaptor must be assigned before the older entries are replayed, because addRow
     * dereferences it for each message. Only this constructor clears isSubPanel and calls doBuild,
     * after the model already holds the runner's earlier transactions.
     */
    public VirtTransactionLogTableView(InspectorHost inspectorHost, SvpEngine engine, VirtItem virtItem, final VirtTransactionLogAdaptor logAdaptor, List<LicenseManagerService> licenseManagers, Supplier<UserProfile> userProfileSupplier) {
        this(inspectorHost, true, licenseManagers, userProfileSupplier);
        this.logAdaptor = logAdaptor;
        virtualName = virtItem.getTitle();
        virtualId = virtItem.getVirtID();
        isLocalHttpVirt = virtItem instanceof LocalHttpVirtItem;
        if (engine != null) {
            VirtRunner runner = engine.getVirtRunner(virtItem.getVirt());
            if (runner != null) {
                populateLogWithOlderEntries(runner);
            }
        }

        isSubPanel = false;
        doBuild();
    }

    public void setLogAdaptor(VirtTransactionLogAdaptor logAdaptor) {
        this.logAdaptor = logAdaptor;
    }

    public JXTable getTable() {
        return table;
    }

    public static final String FILTER_LABEL_TEXT = "Filter";
    public static final String TITLE = "Export transaction log";
    public static final String JSON = ".json";
    public static final String FILE_TYPE = "Json (*" + JSON + ")";
    public static final String TRANSACTION_LOG_DOWNLOAD_SUCCESSFULLY = "The virtual transaction log downloaded successfully.";
    public static final String TRANSACTION_LOG_UNABLE_TO_CREATE_FILE_ERROR = "Failed to download transaction log. Unable to create file.";
    public static final String TRANSACTION_LOG_FAILED_DOWNLOAD_ERROR = "Failed to download transaction log. ";

    /**
     * Replays every stored transaction in order, flattening each inner list so that each
     * MessageContainer becomes one row; a null log or a null or empty list adds nothing.
     */
    private void populateLogWithOlderEntries(final VirtRunner runner) {
        TransactionLog txLog = runner.getTransactionLog();
        if (txLog == null) {
            return;
        }

        List<List<MessageContainer>> allTransactions = txLog.getTransactions();
        if (allTransactions == null || allTransactions.size() <= 0) {
            return;
        }

        for (List<MessageContainer> mcSet : allTransactions) {
            mcSet.forEach(mc -> addRow(mc));
        }
    }



    @Override
    public void addRow(MessageContainer mc) {
        // The adaptor splits the message into incoming, outgoing and error parts; the original
        // container is kept in the item so the inspectors can be built from it later.
        VirtTransactionLogAdaptor.VirtTransactionLogEntry entry = logAdaptor.entryFrom(mc);
        TransactionLogItem item = new TransactionLogItem(entry.getIncoming(), entry.getOutgoing(), entry.getError(), mc);
        tableModel.appendLine(item);
    }

    @Override
    public void activate() {
    }

    @Override
    public void deactivate() {
    }

    /**
     * Turns a view cell selection into an inspector choice; negative indices, which arrive when
     * the selection is cleared, are ignored.
     */
    public void onCellSelection(int selectedRow, int column) {
        if( selectedRow < 0 || column < 0 )
            return;

        // The first column is capped at 32 pixels and carries no inspector, so the selection is
        // moved to column 1 of the same row instead.
        if(column == 0) {
            table.changeSelection(selectedRow, 1, false, false);
            return;
        }

        // Sorting and filtering reorder view rows, so the view index must be mapped to the model;
        // for example, after a descending sort view row 0 may be model row 9.
        int modelIndex = table.convertRowIndexToModel(selectedRow);
        TransactionLogItem item = tableModel.getValueAt(modelIndex);

        if(item == null)
            return;

        if( column == currentColumn ){
            if( item != null && item != currentSelectionItem ){
            }
        }

        currentColumn = column;
        currentSelectionItem = item;

        // Column 1 opens the request inspector and column 2 the response inspector; for any other
        // column rowInspector keeps its previous value.
        switch(currentColumn) {
            case 1:
                rowInspector = logAdaptor.getRequestInspector(item.getData());
                break;

            case 2:
                rowInspector = logAdaptor.getResponseInspector(item.getData());
                break;

            default:
        }
    }

    @Override
    public Component build() {
        JPanel buildPanel = new JPanel(new MigLayout("wrap", "0[grow,fill]0", "0[][grow, fill]0"));

        JButton playButton = new JButton( new PauseButtonAction( transactionLogPaused ) );
        playButton.setOpaque( true );
        playButton.setContentAreaFilled( false );
        playButton.setBorderPainted( false );
        UISupport.setFocusOnBorderLessButton(playButton);

        // A top-level panel gets an 8-pixel top gap above the toolbar, while a sub-panel gets
        // none; the fifth column grows and right-aligns the filter.
        JPanel mainPanel = new JPanel(new MigLayout("", "0[][][][][right, grow, fill]0", isSubPanel ? "0[]0" : "8[]0"));
        mainPanel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);

        if( setupButtonVisible )
        {
            JButton setupButton = new JButton( new ShowTransactionLogPreferencesAction() );
            setupButton.setOpaque( true );
            setupButton.setContentAreaFilled( false );
            setupButton.setBorderPainted( false );
            UISupport.setFocusOnBorderLessButton(setupButton);
            mainPanel.add( setupButton );
        }

        mainPanel.add( playButton );

        ClearButtonAction action = new ClearButtonAction();
        JButton clearButton = new JButton(action);
        clearButton.setOpaque( true);
        clearButton.setContentAreaFilled( false );
        clearButton.setBorderPainted( false );
        UISupport.setFocusOnBorderLessButton(clearButton);

        mainPanel.add( clearButton );

        // Sets the initial state directly, because rows replayed during construction may have been
        // added before this point.
        exportButton.setEnabled(tableModel.hasLines());
        exportButton.setOpaque(true);
        exportButton.setContentAreaFilled(false);
        exportButton.setBorderPainted(false);
        // Export is offered only in a remote view or for a local HTTP virtual item.
        exportButton.setVisible(isRemoteView || isLocalHttpVirt);
        mainPanel.add(exportButton);

        JPanel filterPanel = new JPanel(new MigLayout("", "0[][grow,fill]0", "0[]0"));
        filterPanel.add( new JLabel( FILTER_LABEL_TEXT ) );
        final JTextField filterField = new JTextField();
        filterField.getAccessibleContext().setAccessibleName( "Filter Text Field");

        filterField.getDocument().addDocumentListener( new DocumentListener(){

            @Override
            public void changedUpdate(DocumentEvent e){
                updateFilter();
            }

            @Override
            public void removeUpdate(DocumentEvent e){
                updateFilter();
            }

            @Override
            public void insertUpdate(DocumentEvent e){
                updateFilter();
            }

            // Blank or whitespace-only text removes all filters. Otherwise the text is quoted so
            // it matches literally and case-insensitively anywhere in the fourth column: typing
            // "a.b" matches a cell containing "x a.b y" but not "axb".
            public void updateFilter(){
                String filterText = filterField.getText();

                if (filterText == null || filterText.trim().length() == 0) {
                    table.setFilters(null);
                } else {
                    String pattern = ".*" + Pattern.quote(filterText) + ".*";
                    // Column 3 is the column hidden from view further down, so rows are matched on
                    // data that the user never sees as a column.
                    final Filter[] filters = {new PatternFilter(pattern, Pattern.CASE_INSENSITIVE, 3)};

                    FilterPipeline pipeline = new FilterPipeline( filters );
                    table.setFilters( pipeline );
                }
            }
        });

        filterPanel.add( filterField );

        mainPanel.add( filterPanel, "width 100:300:300" );
        buildPanel.add(mainPanel);

        // let's create a proper table control
        table = JTableFactory.getInstance().makeJXTable(tableModel);

        table.setPreferredScrollableViewportSize(new Dimension(100, 100));
        table.getColumnModel().getColumn(0).setMaxWidth(32);

        table.setShowGrid(false);
        table.setCellSelectionEnabled(true);
        table.setShowVerticalLines(false);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setSelectionBackground(SoapUIResultsStyles.tableSelectionForeground());

        table.setFont(SoapUIResultsStyles.defaultTableFont());
        table.setRowHeight(60);

        // Hides the fourth column, which stays in the model for the filter to use; column 0 cannot
        // be sorted.
        table.getColumnExt(3).setVisible(false);
        table.getColumnExt(0).setSortable(false);

        // prepare header
        JTableHeader tableHeader = table.getTableHeader();
        tableHeader.setBorder(SoapUIResultsStyles.tableHeaderBorder());
        tableHeader.setReorderingAllowed(false);

        // creating custom renderer for table header
        TableColumnModel tableColumnModel = table.getColumnModel();
        final TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
        for (int columnIndex = 0; columnIndex < tableColumnModel.getColumnCount(); columnIndex++) {
            TableColumn column = tableColumnModel.getColumn(columnIndex);
            // Each header cell wraps the table's default header renderer, then restyles the
            // returned label, left-aligns it and keeps the renderer's preferred width while
            // forcing the height to headerHeight.
            column.setHeaderRenderer(new DefaultTableCellRenderer() {
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    JLabel label = (JLabel) (renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column));

                    label.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
                    label.setForeground(VirtSetupStyles.virtSetupLabelForeground());
                    label.setBackground(VirtSetupViewStyles.VIRT_TABLE_HEADER_BACKGROUND);
                    label.setHorizontalAlignment(SwingConstants.LEFT);
                    Dimension originalSize = getPreferredSize();
                    label.setPreferredSize(new Dimension(originalSize.width, headerHeight));
                    JXTable table1 = (JXTable) table;
                    // Passes the column's current sort order so the label can show the sort state
                    // for that column.
                    UISupport.configureTableHeaderLabel(value, hasFocus, label, table1.getSortOrder(column));
                    return label;
                }
            });
        }

        TableRowSorter<TableModel> rowSorter = new TableRowSorter<TableModel>(tableModel);
        table.setRowSorter(rowSorter);

        UISupport.setFocusableTableHeader(table);

        JScrollPane scroll = new CommonJScrollPane(table);

        // Listens on both the column and the row selection models, because with cell selection
        // enabled a click can change the column without changing the row; the second argument is
        // false for the column model and true for the row model.
        table.getColumnModel().getSelectionModel().addListSelectionListener(new SelectionListener(this, false));
        table.getSelectionModel().addListSelectionListener(new SelectionListener(this, true));

        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                // Shows whatever inspector the last qualifying cell selection produced; nothing
                // happens until a request or response cell has been selected.
                if (rowInspector != null) {
                    inspectorHost.showInspector(rowInspector);
                }
            }
        });

        buildPanel.add(scroll);
        return buildPanel;
    }

    @Override
    public void clearRows() {
        tableModel.clear();
    }

    public void exportTransactionLog() {
        // The suggested file name is the virtual's name, a dash, the formatted current date and
        // time, and ".json", with the dialog filtered to "Json (*.json)". A null result leads to
        // the unable-to-create-file message.
        File file = UISupport.getFileDialogs().saveAs(this, TITLE, JSON, FILE_TYPE, new File(String.format("%s-%s%s", virtualName, DateUtil.formatDateTime(new Date(System.currentTimeMillis())), JSON)));
        if (file != null) {
            rapiTransactionLog(file);
        } else {
            UISupport.showErrorMessage(TRANSACTION_LOG_UNABLE_TO_CREATE_FILE_ERROR);
        }
    }

    private void rapiTransactionLog(File file) {
        // The user profile is fetched from the supplier on each export, so the current profile is
        // used rather than one captured at construction.
        TransactionLogData transactionLogData = new TransactionLogData(tableModel, virtualName, virtualId, licenseManagers, userProfileSupplier.get());
        // The exporter is chosen by the chosen file's extension; for example, "log.json" yields
        // "json".
        Exporter exporter = Exporter.Factory.getExporter(FilenameUtils.getExtension(file.getName()));

        // The success message is shown only when the exporter reports true; no message is shown
        // here on a false result.
        if (exporter.export(transactionLogData, file)) {
            UISupport.showInfoMessage(TRANSACTION_LOG_DOWNLOAD_SUCCESSFULLY);
        }
    }

    /**
     * The toolbar button carries only an icon and a tooltip, since its name is empty; the test
     * step argument is not used.
     */
    private class ExportButtonAction extends AbstractSwingAction<WsdlDataSourceTestStep> {
        public static final String ACTION_DESCRIPTION = "Export the transaction log";
        public static final String ACTION_ICON_PATH = "/import.png";

        public ExportButtonAction() {
            super("", ACTION_DESCRIPTION, ACTION_ICON_PATH);
        }

        @Override
        public void actionPerformed(ActionEvent e, WsdlDataSourceTestStep dataSourceTestStep) {
            exportTransactionLog();
        }
    }

    /**
     * Clears the table model through clearRows; the paused flag is left as it is.
     */
    private class ClearButtonAction extends AbstractSwingAction<WsdlDataSourceTestStep> {
        public static final String ACTION_DESCRIPTION = "Clear the transaction log";
        public static final String ACTION_ICON_PATH = "/brush.png";

        public ClearButtonAction() {
            super("", ACTION_DESCRIPTION, ACTION_ICON_PATH);
        }

        @Override
        public void actionPerformed(ActionEvent e, WsdlDataSourceTestStep dataSourceTestStep) {
            clearRows();
        }
    }

}
