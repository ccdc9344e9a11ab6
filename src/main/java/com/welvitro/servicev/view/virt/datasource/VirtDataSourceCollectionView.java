/*
 * Shows a virtual service's data sources as a list beside a card panel, with one
 * VirtDataSourceView per name and toolbar actions to add, remove, rename and configure them. Three
 * structures must stay in step, all keyed by data source name: selectionModel for list order,
 * dataSourceViews for the views, and the cards in centerPanel. Selecting a row shows the matching
 * card through the list's selection listener. A brand-new name is first added to the service's
 * collection, and InternalDataSourceListener then adds it to the panel; names the service already
 * has go to the panel directly.
 */
package com.welvitro.servicev.view.virt.datasource;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.actions.iface.AbstractSwingAction;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlDataSourceTestStep;
import com.eviware.soapui.model.mock.GenericMockResponse;
import com.eviware.soapui.model.mock.MockOperation;
import com.eviware.soapui.ready.virt.SvpMockService;
import com.eviware.soapui.ready.virt.datasource.DataSourceChangeListener;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.ready.virt.datasource.impl.VirtDataSourceImpl;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.support.svg.SVGIconUtils;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.servicev.core.virt.AbstractVirtItem;
import com.welvitro.servicev.style.SvpStyles;
import com.welvitro.servicev.utils.VirtDataSourceUtils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

public class VirtDataSourceCollectionView extends ReadyApiModulePanel {


    private static final String NO_DATA_SOURCES_MESSAGE = "No Data Sources have been added yet";
    public static final String NO_DATA_SOURCES_TIP = "Add one by clicking the top left icon";

    /**
     * Source of the mock service whose data source collection this view mirrors.
     */
    private AbstractVirtItem virt;
    private CardLayout centerLayout;
    private JPanel centerPanel;
    /**
     * List order drives selection: rename and remove use its indexes to decide which row is
     * selected afterwards.
     */
    private DefaultListModel selectionModel;
    private JList<String> selectionList;

    /**
     * Asks for confirmation only when some mock response refers to the selected name; otherwise it
     * removes straight away.
     */
    public class RemoveDataSourceAction extends AbstractSwingAction<WsdlDataSourceTestStep> {
        private static final String ACTION_DESCRIPTION = "Removes the selected Data Source";
        private static final String CONFIRMATION_TEXT =
                "This Data Source is in use by at least one VirtResponse.\nAre you sure that you want to delete it?";
        public static final String CONFIRMATION_DIALOG_TITLE = "Remove Data Source";

        public RemoveDataSourceAction() {
            super("", ACTION_DESCRIPTION, "/delete.svg");
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/delete.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/delete.svg", SVGIconState.DISABLED));
        }

        @Override
        public void actionPerformed(ActionEvent e, WsdlDataSourceTestStep target) {
            if (isDataSourceInUse()) {
                if (!UISupport.confirm(CONFIRMATION_TEXT, CONFIRMATION_DIALOG_TITLE)) {
                    return;
                }
            }
            onRemove();
            Analytics.trackAction(
                    ReadyApiActions.REMOVE_VIRT_DATASOURCE,
                    virt.getMockService().getCompleteAnalyticsStrings()
            );
        }

        /**
         * Scans every response of every mock operation and stops at the first one whose data
         * source name matches. With nothing selected it returns false.
         */
        private boolean isDataSourceInUse() {
            String dataSourceName = selectionList.getSelectedValue();
            if (dataSourceName == null) {
                return false;
            }
            for (MockOperation mockOperation : virt.getMockService().getMockOperationList()) {
                for (GenericMockResponse genericMockResponse : mockOperation.getMockResponses()) {
                    // equals is called on the non-null selected name, so responses with no data
                    // source name simply do not match.
                    if (dataSourceName.equals(genericMockResponse.getDataSourceName())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private class DataSourceSelectorRenderer implements ListCellRenderer<String> {
        @Override
        public Component getListCellRendererComponent(JList list, String value, int index, boolean isSelected, boolean cellHasFocus) {
            // A new panel is built for every cell, styled by the selection state, and given the
            // name as its accessible name.
            JPanel dataSourceLabel = new JPanel();
            VirtDataSourceCollectionViewStyle.listCellStyle(dataSourceLabel, value, isSelected);
            dataSourceLabel.getAccessibleContext().setAccessibleName(value);

            JLabel valueInLabel = new JLabel();
            valueInLabel.setText(value);
            valueInLabel.getAccessibleContext().setAccessibleName(value);

            // Minimum and preferred width 100 pixels, maximum 300, centred in the cell.
            dataSourceLabel.add(valueInLabel, "w 100:100:300, center");

            return dataSourceLabel;
        }
    }

    private class AddDataSourceAction extends AbstractSwingAction<WsdlDataSourceTestStep> {
        private static final String ACTION_DESCRIPTION = "Adds a new Data Source";

        public AddDataSourceAction() {
            super("", ACTION_DESCRIPTION, "/add.svg");
            putValue("rolloverIcon", SVGCollectionManager.getOrCreateImage("/add.svg", SVGIconState.HOVERED));
            putValue("disabledIcon", SVGCollectionManager.getOrCreateImage("/add.svg", SVGIconState.DISABLED));
        }

        @Override
        public void actionPerformed(ActionEvent e, WsdlDataSourceTestStep target) {
            SvpMockService mockService = virt.getMockService();

            // The current names are passed to the prompt. A null result goes on to onAdd, which
            // ignores it.
            String newDataSourceName = VirtDataSourceUtils.askForDataSourceName(
                    mockService.getDataSources().getVirtDataSourceNames()
            );

            onAdd(newDataSourceName);

            Analytics.trackAction(
                    ReadyApiActions.ADD_VIRT_DATASOURCE,
                    mockService.getCompleteAnalyticsStrings()
            );
        }
    }

    /**
     * Views of the Data Sources, keyed by Data Source name
     **/
    private Map<String, VirtDataSourceView> dataSourceViews;

    /**
     * Card name requested from centerLayout when no data source card should be shown.
     */
    private static final String EMPTY_VIEW = "default_panel";

    public VirtDataSourceCollectionView(AbstractVirtItem virt) {
        dataSourceViews = new HashMap<>();
        this.virt = virt;
        setLayout(new MigLayout("", "0[grow,fill]0", "0[grow,fill]0"));
        setBackground(GlobalStyles.defaultPanelBackgroundColor());
        // Created here, ahead of doBuild(), because build() hands it to centerPanel's style and
        // the selection listener uses it.
        centerLayout = new CardLayout();
        setName("Data Sources");
        // Registered before the build so that names added through the service's collection reach
        // addDataSourceIntoPanel.
        virt.getMockService().getDataSources().addDataSourceChangeListener(new InternalDataSourceListener());
        doBuild();
        // Each addDataSourceIntoPanel call during the build selects its own row, leaving the last
        // one selected; this moves the selection back to the first. With no data sources, JList
        // ignores index 0.
        selectionList.setSelectedIndex(0);
    }

    /**
     * Creates the top toolbar panel that holds the add, remove, rename and configure options.
     */
    private JPanel createTopToolbarPanel() {
        JPanel topToolbarPanel = new JPanel();
        VirtDataSourceCollectionViewStyle.topToolbarStyle(topToolbarPanel);
        // Each toolbar button is fixed at 30 by 30 pixels.
        topToolbarPanel.add(createToolbarButton(new AddDataSourceAction()), "w 30!, h 30!");
        topToolbarPanel.add(createToolbarButton(new RemoveDataSourceAction()), "w 30!, h 30!");
        topToolbarPanel.add(createToolbarButton(new RenameDataSourceAction()), "w 30!, h 30!");
        // Receives this view so it can read the current selection when run.
        topToolbarPanel.add(createToolbarButton(new ConfigureDataSourceAction(this)), "w 30!, h 30!");
        return topToolbarPanel;
    }

    /**
     * Generic component for the toolbar buttons
     */
    private JButton createToolbarButton(AbstractAction action) {
        JButton button = new JButton();
        VirtDataSourceCollectionViewStyle.dataSourceButtonStyle(button);
        button.setAction(action);
        return button;
    }

    /**
     * Creates the list of all virtual service data sources and their renderer.
     */
    private void createSelectionList() {
        selectionList = new JList<>();
        // selectionModel must already exist; build() creates it just before calling this method.
        selectionList.setModel(selectionModel);
        selectionList.setCellRenderer(new DataSourceSelectorRenderer());
        selectionList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                String selectedName = selectionList.getSelectedValue();
                // Otherwise the card named by the selection is shown. Each view must therefore be
                // in centerPanel under its data source name before its row is selected.
                if (centerPanel.getComponents() == null || centerPanel.getComponents().length == 0) {
                    centerLayout.show(centerPanel, EMPTY_VIEW);
                } else {
                    centerLayout.show(centerPanel, selectedName);
                }
            }
        });
    }

    /**
     * Builds the whole panel.
     */
    @Override
    protected Component build() {
        JPanel mainPanelContainer = new JPanel();
        VirtDataSourceCollectionViewStyle.mainPanelStyle(mainPanelContainer);

        // The model is created before createSelectionList() installs it. centerPanel is made
        // afterwards, but only the selection listener reads it, and that listener first runs when
        // onAdd selects a row below.
        selectionModel = new DefaultListModel();
        JPanel topToolbarPanel = createTopToolbarPanel();
        createSelectionList();
        CommonJScrollPane selectionListPanel = new CommonJScrollPane(selectionList);
        selectionListPanel.setBorder(SvpStyles.defaultPanelBorder());

        centerPanel = new JPanel();
        VirtDataSourceCollectionViewStyle.centerPanelContainerStyle(centerPanel, centerLayout);

        JPanel emptyMessagePanel = new JPanel();
        VirtDataSourceCollectionViewStyle.emptyMessageStyle(emptyMessagePanel);
        emptyMessagePanel.add(GlobalStyles.createEmptyMessage(
                new String[]{NO_DATA_SOURCES_MESSAGE, NO_DATA_SOURCES_TIP}));

        // Added first, so CardLayout shows it until another card is chosen.
        centerPanel.add(emptyMessagePanel);

        mainPanelContainer.add(topToolbarPanel, "span 2, grow");
        mainPanelContainer.add(selectionListPanel);
        mainPanelContainer.add(centerPanel);

        // Add views for the Data Sources the service already has.
        virt.getMockService().getDataSources().getVirtDataSourceNames().forEach(dataSourceName -> {
            onAdd(dataSourceName);
        });
        return mainPanelContainer;
    }

    /**
     * @return the currently selected Data Source
     */
    public VirtDataSource getSelectedDataSource() {
        // Returns null before the list is built. Otherwise it looks up the selected name, which is
        // null when no row is selected.
        if (selectionList != null) {
            String selectedDataSourceName = selectionList.getSelectedValue();
            return virt.getMockService().getDataSources().getVirtDataSource(selectedDataSourceName);
        }
        return null;
    }

    private void onAdd(String dataSourceName) {
        // A null name from the prompt is ignored.
        if (dataSourceName == null) {
            return;
        }

        // An unknown name is only added to the service; its panel entry follows through
        // InternalDataSourceListener.dataSourceAdded. Adding it here as well would list it twice.
        if (!virt.getMockService().getDataSources().getVirtDataSourceNames().contains(dataSourceName)) {
            // addDataSourceIntoPanel(dataSourceName) will be invoked by dataSourceAdded callback
            virt.getMockService().getDataSources().addVirtDataSource(dataSourceName);
        } else {
            addDataSourceIntoPanel(dataSourceName);
        }
    }

    /**
     * Adds the given dataSourceName to the list model, creates its view and selects the newly added item.
     */
    private void addDataSourceIntoPanel(String dataSourceName) {
        // The card is registered under the name before setSelectedValue fires the selection
        // listener, so the listener can show it. The true argument scrolls the list to the new
        // row.
        selectionModel.addElement(dataSourceName);
        VirtDataSourceView newDataSourceView = new VirtDataSourceView(dataSourceName, virt);
        dataSourceViews.put(dataSourceName, newDataSourceView);
        centerPanel.add(dataSourceViews.get(dataSourceName), dataSourceName);
        selectionList.setSelectedValue(dataSourceName, true);
    }

    /**
     * Allows to rename the currently selected dataSource.
     */
    private final class RenameDataSourceAction extends AbstractAction {
        public RenameDataSourceAction() {
            SVGIconUtils.setStateImagesToAction(this, "/rename.svg");
            putValue(SHORT_DESCRIPTION, "Renames the Data Source");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // With no selection, the rename is skipped.
            String oldDataSourceName = selectionList.getSelectedValue();
            if (oldDataSourceName == null) {
                return;
            }
            SvpMockService mockService = virt.getMockService();
            String newDataSourceName = VirtDataSourceUtils.askForDataSourceName(
                    oldDataSourceName,
                    mockService.getDataSources().getVirtDataSourceNames()
            );

            // null means no new name was given, so nothing changes.
            if (newDataSourceName == null) {
                return;
            }
            // Saved before removal so the renamed entry returns to the same row. With [A, B, C],
            // renaming B to X removes index 1 to give [A, C], then inserts X at 1 to give [A, X,
            // C] and selects it.
            int indexOfSelectedValue = selectionModel.indexOf(oldDataSourceName);
            // Read while the old name is still selected, because after removeElement the selection
            // no longer points at it. The cast requires a VirtDataSourceImpl.
            VirtDataSourceImpl dataSource = (VirtDataSourceImpl) getSelectedDataSource();
            // The card and the map entry are keyed by name, so the same view is unregistered under
            // the old name and registered again under the new one.
            VirtDataSourceView dataSourceView = dataSourceViews.remove(oldDataSourceName);
            centerPanel.remove(dataSourceView);
            selectionModel.removeElement(oldDataSourceName);
            dataSource.setName(newDataSourceName);

            dataSourceView.setDataSourceName(newDataSourceName);
            dataSourceViews.put(newDataSourceName, dataSourceView);
            centerPanel.add(dataSourceView, newDataSourceName);

            selectionModel.insertElementAt(newDataSourceName, indexOfSelectedValue);
            // Selecting the row fires the listener, which shows the re-added card under its new
            // name.
            selectionList.setSelectedIndex(indexOfSelectedValue);

            // add analytics monitoring
            Analytics.trackAction(
                    ReadyApiActions.RENAME_VIRT_DATASOURCE,
                    mockService.getCompleteAnalyticsStrings()
            );
        }
    }

    /**
     * For external classes in order to set Data Sources selected in this view.
     *
     * @param dataSourceName name of the data source
     */
    public void setDataSourceSelected(String dataSourceName) {
        // An unknown name gives index -1 from indexOf.
        int index = selectionModel.indexOf(dataSourceName);
        selectionList.setSelectedIndex(index);
    }

    /**
     * Handles the removal of the selected Data Source and its view.
     */
    private void onRemove() {
        String selectedValue = selectionList.getSelectedValue();
        if (selectedValue == null) {
            return;
        }
        // Index of the row above the removed one. Removing index 2 from [A, B, C] selects B at 1;
        // removing index 0 gives -1, which is clamped below to 0, the entry that moved up.
        int selectedIndex = selectionList.getSelectedIndex() - 1; //Need to set the new selection to one index up.

        selectionModel.removeElement(selectedValue);
        VirtDataSourceView dataSourceView = dataSourceViews.remove(selectedValue);
        centerPanel.remove(dataSourceView);

        // The service loses the data source only after the list entry, map entry and card are
        // gone.
        virt.getMockService().getDataSources().removeVirtDataSource(selectedValue);

        selectionList.setSelectedIndex(selectedIndex < 0 ? 0 : selectedIndex);

        centerLayout.show(centerPanel, EMPTY_VIEW);
        // Lays centerPanel out again now that a card has been removed.
        centerPanel.revalidate();
    }

    public void release() {
        // Detaches the data source change listeners from the service's collection, then removes
        // this panel's children.
        virt.getMockService().getDataSources().removeAllDataSourceChangeListeners();
        removeAll();
    }

    /**
     * Needed in order to act when an internal dataSource change were made.
     */
    public class InternalDataSourceListener implements DataSourceChangeListener {
        /**
         * Completes onAdd for names that are new to the service by putting them into the list and
         * the card panel.
         */
        public void dataSourceAdded(String dataSourceName) {
            addDataSourceIntoPanel(dataSourceName);
        }
    }

}
