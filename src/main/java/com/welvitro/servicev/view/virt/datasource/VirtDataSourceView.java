/*
 * Swing panel for editing one named virt data source: a properties list on the left and, on the
 * right, a type combo box above a CardLayout that shows the editor for the chosen type. The data
 * source is looked up again through the virt's mock service by sourceName on every access, so the
 * list model and the handlers always read the currently named source. Choosing a type in the combo
 * runs onSelectSource, which reuses or replaces the source's DataSource and shows a card built
 * from it. A property listener on the VirtDataSource keeps the list model and the properties panel
 * in step as properties are added, removed, renamed or moved.
 */
package com.welvitro.servicev.view.virt.datasource;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.wsdl.panels.teststeps.support.DataSourcePropertiesPanel;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator.UI.DataGeneratorDataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.DataSource;
import com.eviware.soapui.impl.wsdl.teststeps.datasource.GridDataSource;
import com.eviware.soapui.model.support.TestPropertyListenerAdapter;
import com.eviware.soapui.ready.virt.datasource.VirtDataSource;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.servicev.core.model.VirtItem;
import com.welvitro.servicev.core.virt.AbstractVirtItem;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class VirtDataSourceView extends ReadyApiModulePanel {
    private static final String SELECTED = "selected ";

    private AbstractVirtItem virt;

    private String sourceName;

    private CardLayout sourceLayout;

    /**
     * Registered on the VirtDataSource in the constructor; it forwards property events to
     * listModel and propertiesPanel.
     */
    private InternalVirtDataSourcePropertyListener testStepListener = new InternalVirtDataSourcePropertyListener();

    private DataSourcePropertiesPanel propertiesPanel;

    private DataSourcePropertiesListModel listModel;

    private javax.swing.JPanel sourcePanel;

    private javax.swing.JComboBox sourceBox;

    /**
     * Assigned only when the current source is a DataGeneratorDataSource; otherwise it keeps its
     * previous value.
     */
    private DataSource dataSource;

    /**
     * Read once per view in the constructor as the properties list's visible row count, so a
     * change affects only views built afterwards.
     */
    public static int PROPERTIES_TABLE_ROW_COUNT = 40;

    /**
     * List model that holds no copy of the names; each call reads the live property names and
     * count from the data source currently named by sourceName.
     */
    public class DataSourcePropertiesListModel
            extends javax.swing.AbstractListModel<String> implements DataSourcePropertiesPanel.PropertyListModel {

        @Override
        public String getElementAt(int index) {
            return virt.getMockService().getDataSources().getVirtDataSource(sourceName).getPropertyNames()[index];
        }

        @Override
        public int getSize() {
            return virt.getMockService().getDataSources().getVirtDataSource(sourceName).getPropertyCount();
        }

        /**
         * Assumes the new name was appended: with a size of 3 after the add, it reports the
         * interval 2..2.
         */
        public void nameAdded() {
            fireIntervalAdded(this, getSize() - 1, getSize() - 1);
            propertiesPanel.updateCTAState();
        }

        public void nameRemoved() {
            refresh();
        }

        /**
         * Reports a change from 0 to size + 1, so listeners repaint every row (for size 3, indexes
         * 0..4), then refreshes the panel's state through updateCTAState.
         */
        public void refresh() {
            fireContentsChanged(this, 0, getSize() + 1);
            propertiesPanel.updateCTAState();
        }
    }

    private static final String NO_DATA_SOURCE_IS_SELECTED_MESSAGE = "No Data Source is selected";
    private static final String SELECT_TYPE_MESSAGE = "Select a type from the dropdown";
    private static final String EXPAND_COMBOBOX_DROPDOWN_MESSAGE = "Expand combobox dropdown";

    /**
     * Construction order matters: listModel must exist before propertiesPanel, which takes it, and
     * propertiesPanel must exist before doBuild, because build() adds it to its container.
     */
    public VirtDataSourceView(String dataSourceName, AbstractVirtItem virtMockService) {
        super();
        this.virt = virtMockService;
        this.sourceName = dataSourceName;

        sourceLayout = new CardLayout();
        listModel = new DataSourcePropertiesListModel();

        setLayout(new MigLayout("", "0[grow,fill]0", "0[grow, fill]0"));
        setBackground(GlobalStyles.defaultPanelBackgroundColor());

        VirtDataSource virtDataSource = getVirtDataSource();
        virtDataSource.addTestPropertyListener(testStepListener);
        if (getVirtDataSource().getDataSource() instanceof DataGeneratorDataSource) {
            dataSource = getVirtDataSource().getDataSource();
        }

        propertiesPanel = new DataSourcePropertiesPanel(virtDataSource, listModel, "/servicev/configure/datasources.html");
        propertiesPanel.getPropertyList().setVisibleRowCount(PROPERTIES_TABLE_ROW_COUNT);

        doBuild();

        // sourceBox and sourcePanel are assigned only in build(), so this block relies on doBuild
        // having run; it preselects the existing type and shows its card.
        if (getVirtDataSource().getDataSource() != null) {
            String selectType = getVirtDataSource().getDataSource().getType();
            sourceBox.getModel().setSelectedItem(selectType);
            onSelectSource();
        }

        propertiesPanel.updateCTAState();
    }

    /**
     * Only the name changes; the list model and later lookups read the new name, but the listener
     * stays on the source registered at construction.
     */
    public void setDataSourceName(String name) {
        this.sourceName = name;
    }


    /**
     * Keeps the existing DataSource if its type equals the chosen one, otherwise lets
     * setDataSource create one for the chosen type. For example, reselecting the current type
     * keeps its configuration, while picking another type replaces it.
     */
    private void onSelectSource() {
        String selectType = (String) sourceBox.getSelectedItem();
        VirtDataSource virtDataSource = getVirtDataSource();
        DataSource type = (virtDataSource.getDataSource() != null
                && virtDataSource.getDataSource().getType().equals(selectType))
                ? virtDataSource.getDataSource() : virtDataSource.setDataSource(selectType);

        if (getVirtDataSource().getDataSource() instanceof DataGeneratorDataSource) {
            dataSource = getVirtDataSource().getDataSource();
            DataGeneratorDataSource data = (DataGeneratorDataSource) dataSource;

            // The provider is set before ensureDescriptors runs, so the descriptors can draw on
            // the properties panel.
            data.setPropertyListProvider(propertiesPanel);
            data.ensureDescriptors();
        }

        if (type instanceof GridDataSource) {
            ((GridDataSource) type).setShouldAddRecognizeAsPlainTextCheckbox(false, sourceBox);
        }

        // The card is registered under the type name, and show then picks it by that same name
        // from the combo's selection.
        sourcePanel.add(createComponentFor(type), selectType);
        sourceLayout.show(sourcePanel, sourceBox.getModel().getSelectedItem().toString());

        // Records the chosen type twice, under two keys.
        Analytics.trackAction(ReadyApiActions.SELECT_VIRT_DATASOURCE_TYPE,
                "Type", sourceBox.getSelectedItem().toString(),
                "SelectedVirtDataSourceType", sourceBox.getSelectedItem().toString());
    }

    private JPanel createComponentFor(DataSource dataSource) {
        JPanel panel = new JPanel();
        VirtDataSourceStyle.componentPanelStyle(panel);
        // Falls back to an empty panel so the component always lands in the second row, below the
        // first row, which componentPanelStyle caps at 120 pixels.
        panel.add(dataSource.getPreparedProperties() != null ? dataSource.getPreparedProperties() : new JPanel());
        panel.add(dataSource.getComponent());

        return panel;
    }

    @Override
    protected Component build() {
        JPanel mainPanel = new JPanel();
        VirtDataSourceStyle.mainPanelStyle(mainPanel);

        JPanel propertiesContainer = new JPanel();
        VirtDataSourceStyle.propertiesPanelStyle(propertiesContainer);
        propertiesContainer.add(propertiesPanel);

        JPanel sourceSelectorPanel = new JPanel();
        VirtDataSourceStyle.sourceSelectorStyle(sourceSelectorPanel);

        // The supported types are copied into an array because DefaultComboBoxModel is built from
        // one.
        List<String> dataSources = new ArrayList<>(VirtItem.SUPPORTED_DATA_SOURCES);
        String[] allTypes = new String[dataSources.size()];
        dataSources.toArray(allTypes);
        sourceBox = ComboBoxFactory.createComboBox(new DefaultComboBoxModel<>(allTypes));
        sourceBox.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                onSelectSource();
            }
        });

        // Gives the combo's dropdown arrow button an accessible name.
        for (Component component : sourceBox.getComponents()) {
            if (component instanceof JButton) {
                component.getAccessibleContext().setAccessibleName(EXPAND_COMBOBOX_DROPDOWN_MESSAGE);
            }
        }

        sourceBox.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                sourceBox.getAccessibleContext().setAccessibleName(SELECTED + sourceBox.getSelectedItem().toString());
            }
        });

        sourceBox.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                sourceBox.getAccessibleContext().setAccessibleName(SELECTED + sourceBox.getSelectedItem().toString());
                sourceBox.getAccessibleContext().setAccessibleDescription(SELECTED + sourceBox.getSelectedItem().toString());
            }
        });

        // Deferred with invokeLater, so the accessible text is read after the selection change has
        // been applied.
        sourceBox.addPropertyChangeListener("SelectedItem", evt -> SwingUtilities.invokeLater(() -> {
            sourceBox.getAccessibleContext().setAccessibleName(sourceBox.getSelectedItem().toString());
            sourceBox.getAccessibleContext().setAccessibleDescription(SELECTED
                    + sourceBox.getSelectedItem().toString());
        }));

        // The original renderer is kept and delegated to, so items look as before and only gain an
        // accessible name.
        final ListCellRenderer listCellRenderer = sourceBox.getRenderer();
        sourceBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value,
                                                          int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                Component defaultComponent = listCellRenderer.
                        getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

                if (value != null) {
                    defaultComponent.getAccessibleContext().setAccessibleName(value.toString());
                }

                return defaultComponent;
            }
        });

        UISupport.setFocusLineBorder(sourceBox);

        // Two-row grid places the label above the combo box.
        JPanel sourceLabelPanel = new JPanel(new GridLayout(2, 1));
        sourceLabelPanel.setOpaque(false);
        JLabel sourceLabel = new JLabel("Source:  ");
        sourceLabel.setFocusable(false);
        sourceLabelPanel.add(sourceLabel);
        sourceLabelPanel.add(sourceBox);
        sourceSelectorPanel.add(sourceLabelPanel);

        sourcePanel = new JPanel(sourceLayout);
        JPanel emptyPanel = new JPanel();
        VirtDataSourceStyle.emptyPanelStyle(emptyPanel);
        emptyPanel.add(GlobalStyles.createEmptyMessage(NO_DATA_SOURCE_IS_SELECTED_MESSAGE, SELECT_TYPE_MESSAGE));

        // Added first, so CardLayout shows this empty-message card until a type is chosen.
        sourcePanel.add(emptyPanel, "default_panel");
        sourceSelectorPanel.add(sourcePanel, "top");

        mainPanel.add(propertiesContainer);
        mainPanel.add(sourceSelectorPanel);

        return mainPanel;
    }

    /**
     * Resolves the source by name on every call, so a renamed or replaced source is picked up
     * through the current sourceName.
     */
    private VirtDataSource getVirtDataSource() {
        return virt.getMockService().getDataSources().getVirtDataSource(sourceName);
    }
    /**
     * Adds and removes also update the properties editor state, while renames and moves only
     * repaint the list.
     */
    private class InternalVirtDataSourcePropertyListener extends TestPropertyListenerAdapter {
        public void propertyAdded(String name) {
            listModel.nameAdded();
            propertiesPanel.updatePropertiesEditorState();
        }

        public void propertyRemoved(String name) {
            listModel.nameRemoved();
            propertiesPanel.updatePropertiesEditorState();
        }

        public void propertyRenamed(String oldName, String newName) {
            listModel.refresh();
        }

        public void propertyMoved(String name, int oldIndex, int newIndex) {
            listModel.refresh();
        }
    }
}
