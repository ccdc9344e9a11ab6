/*
 * Lists the route-to-live connection configurations of one mock service, one row each with edit
 * and delete buttons, plus a button to add a new configuration. Each add, edit or delete goes
 * through a RouteToLiveConnectionSettingsDialog or a confirmation, changes mockService, then
 * rebuilds all rows from it. While the virt is running, the selected configuration's row cannot be
 * edited or deleted. Rows are built that way, and the event bus handler flips those buttons on
 * status changes. Callers read whether the selected configuration was deleted or renamed through
 * the ManageDialog getters, and must call release to leave the event bus.
 */
package com.welvitro.servicev.view;

import com.eviware.soapui.impl.HttpClientConfiguration;
import com.eviware.soapui.impl.RouteToLive;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.svg.SVGCollectionManager;
import com.eviware.soapui.support.svg.SVGIconState;
import com.eviware.soapui.ui.readydialog.support.OkButtonDialog;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.util.ScreenHelper;
import com.welvitro.servicev.core.model.Virt;
import com.welvitro.servicev.event.VirtStatusChangedMessage;
import com.welvitro.soapui.ui.components.ButtonFactory;

import jakarta.validation.constraints.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

public class ManageRouteToLiveConnectionSettingsDialog extends OkButtonDialog implements Releasable, ManageDialog {
    private static final String TITLE = "Manage Route to Live Connection Settings";
    private static final String DELETE_QUESTION = "Delete Connection Setting";
    private static final String DELETE_CONFIRMATION_MESSAGE = "The following connection setting will be deleted: %s. \n%s";
    private static final String ADDITIONAL_DELETE_MESSAGE = "This connection setting is currently in use.";
    private static final String ADD_OPERATION_LABEL = "Add New Connection Settings";
    private static final Dimension DIALOG_SIZE = new Dimension(ScreenHelper.getScaledValue(500), ScreenHelper.getScaledValue(400));
    private static final EmptyBorder EMPTY_PADDING = new EmptyBorder(0, 0, 0, 0);
    private static final EmptyBorder LABEL_PADDING = new EmptyBorder(0, 10, 0, 0);
    private static final MatteBorder ITEM_PANEL_BORDER = new MatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY);
    private static final Dimension BUTTON_SIZE = new Dimension(100, 26);
    private final ImageIcon editIconBlack = SVGCollectionManager.getOrCreateImage("/servicev_edit_response.svg", SVGIconState.DEFAULT);
    private final ImageIcon deleteIconBlack = SVGCollectionManager.getOrCreateImage("/servicev_delete_response.svg", SVGIconState.DEFAULT);
    private final RouteToLive<?, ?> mockService;
    private final Virt<?, ?> virt;
    private JPanel panelContainer;
    private JPanel outPanel;
    /**
     * Keyed by configuration name so handle can reach the selected row's buttons; no entry is ever
     * removed, so names of deleted configurations stay in both maps.
     */
    private final Map<String, JButton> editButtons;
    private final Map<String, JButton> deleteButtons;
    /**
     * Must be set before the dialog is closed by OK or by the window's close button, since both
     * call onClose on it without a null check.
     */
    private ManageDialogListener manageDialogListener;
    /**
     * Set when the user deletes the selected configuration; nothing resets it, so it stays true
     * for the dialog's life.
     */
    private boolean isSelectedConfigurationDeleted;
    /**
     * Null until the selected configuration is renamed; after several renames it holds the last
     * new name.
     */
    private String newSelectedConfigurationName;

    public ManageRouteToLiveConnectionSettingsDialog(@NotNull RouteToLive<?, ?> mockService, @NotNull Virt<?, ?> virt) {
        super(TITLE);
        this.mockService = mockService;
        this.virt = virt;
        this.isSelectedConfigurationDeleted = false;
        this.editButtons = new HashMap<>();
        this.deleteButtons = new HashMap<>();
        setPreferredSize(DIALOG_SIZE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                manageDialogListener.onClose();
            }
        });
        adjustBasePanel();
        EventBus.getEventBus().register(this);
    }

    @Override
    public void release() {
        EventBus.getEventBus().unregister(this);
    }

    /**
     * Sends the same onClose notification as the window-closing listener, before dialogApproved.
     */
    @Override
    protected AbstractAction getOkAction() {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                manageDialogListener.onClose();
                dialogApproved();
            }
        };
    }

    /**
     * Builds the rows from the configurations present at construction; later changes go through
     * refreshView, which refills only panelContainer.
     */
    public void adjustBasePanel() {
        outPanel = new JPanel();
        MigLayout layout = new MigLayout("wrap 1","5[fill, grow]0");
        outPanel.setLayout(layout);
        panelContainer = new JPanel();
        panelContainer.setLayout(new BoxLayout(panelContainer, BoxLayout.Y_AXIS));
        mockService.getRouteToLiveConfigurations().forEach(this::addItemPanel);
        JScrollPane scrollPane = new JScrollPane(panelContainer);
        scrollPane.setBorder(EMPTY_PADDING);
        outPanel.add(scrollPane, BorderLayout.CENTER);
        basePanel.add(outPanel);
        JButton addButton = new JButton(ADD_OPERATION_LABEL);
        addButton.setPreferredSize(BUTTON_SIZE);
        // A null configuration from the dialog means it was cancelled, so nothing is added and no
        // rebuild happens.
        addButton.addActionListener(e -> {
            RouteToLiveConnectionSettingsDialog dialog = new RouteToLiveConnectionSettingsDialog(mockService.getRouteToLiveConfigurations());
            UISupport.showDialog(dialog);
            HttpClientConfiguration configuration = dialog.getConfiguration();
            if (nonNull(configuration)) {
                mockService.addRouteToLiveConfiguration(configuration);
                refreshView();
            }
        });
        basePanel.add(addButton, BorderLayout.SOUTH);
        basePanel.add(new JPanel(), BorderLayout.NORTH);
    }

    private void addItemPanel(HttpClientConfiguration configuration) {
        String configurationName = configuration.getName();
        JPanel itemPanel = new JPanel();
        itemPanel.setLayout(new MigLayout("wrap 3", "0[fill, grow]5[]0", "[][20][]"));
        JLabel label = new JLabel(configurationName);
        label.setBorder(LABEL_PADDING);
        JPanel buttonPanel = new JPanel();
        JButton editButton = ButtonFactory.createBorderlessButton();
        // Disabled only when both hold: the virt is running and this row is the selected
        // configuration. Example: with the virt running and "A" selected, A's buttons are greyed
        // while "B"'s stay active.
        editButton.setEnabled(!virt.isRunning() || !isSelectedConfiguration(configurationName));
        editButton.setIcon(editIconBlack);
        editButton.addActionListener(e -> {
            RouteToLiveConnectionSettingsDialog dialog = new RouteToLiveConnectionSettingsDialog(mockService.getRouteToLiveConfigurations(), configuration);
            UISupport.showDialog(dialog);
            HttpClientConfiguration editedConfiguration = dialog.getConfiguration();
            // the dialog was cancelled
            if (!nonNull(editedConfiguration)) {
                return;
            }
            mockService.updateRouteToLiveConfiguration(configuration, editedConfiguration);
            // If the edited row was the selected one, the edited object is made the selection, and
            // a changed name is recorded for getNewSelectedItemName. Example: renaming selected
            // "Prod" to "Prod2" makes that getter return "Prod2".
            if (isSelected(configurationName)) {
                mockService.setSelectedRouteToLiveConfiguration(editedConfiguration);
                if (!configurationName.equals(editedConfiguration.getName())) {
                    newSelectedConfigurationName = editedConfiguration.getName();
                }
            }
            refreshView();
        });
        // The latest button per name is kept, so after a rebuild handle() toggles the one on screen.
        editButtons.put(configurationName, editButton);
        JButton deleteButton = ButtonFactory.createBorderlessButton();
        deleteButton.setEnabled(!virt.isRunning() || !isSelectedConfiguration(configurationName));
        deleteButton.setIcon(deleteIconBlack);
        deleteButton.addActionListener(e -> {
            // The in-use warning is added only when the selected configuration is being deleted;
            // confirming then also clears the selection and sets the flag read by
            // isSelectedItemDeleted.
            boolean isDeletedConfigurationSelected = isSelected(configurationName);
            String additionalDeleteMessage = isDeletedConfigurationSelected ? ADDITIONAL_DELETE_MESSAGE : "";
            boolean result = UISupport.confirm(String.format(DELETE_CONFIRMATION_MESSAGE, configurationName, additionalDeleteMessage), DELETE_QUESTION);
            if (result) {
                mockService.removeRouteToLiveConfiguration(configuration);
                if (isDeletedConfigurationSelected) {
                    mockService.setSelectedRouteToLiveConfiguration(null);
                    isSelectedConfigurationDeleted = true;
                }
                refreshView();
            }
        });
        deleteButtons.put(configurationName, deleteButton);
        buttonPanel.add(editButton);
        buttonPanel.add(deleteButton);
        itemPanel.add(label, BorderLayout.WEST);
        itemPanel.add(buttonPanel, BorderLayout.EAST);
        itemPanel.setBorder(ITEM_PANEL_BORDER);
        panelContainer.add(itemPanel, BorderLayout.CENTER);
    }

    /**
     * Returns false when nothing is selected; otherwise compares by name only.
     */
    private boolean isSelected(String configurationName) {
        if (!nonNull(mockService.getSelectedRouteToLiveConfiguration())) {
            return false;
        }
        return mockService.getSelectedRouteToLiveConfiguration().getName().equals(configurationName);
    }

    @Override
    public boolean isSelectedItemDeleted() {
        return isSelectedConfigurationDeleted;
    }

    @Override
    public String getNewSelectedItemName() {
        return newSelectedConfigurationName;
    }

    /**
     * Drops and rebuilds every row so the list matches mockService after any change; rebuilt
     * buttons take their enabled state from the virt's status at that moment.
     */
    private void refreshView() {
        panelContainer.removeAll();
        mockService.getRouteToLiveConfigurations().forEach(this::addItemPanel);
        outPanel.revalidate();
        outPanel.repaint();
        panelContainer.revalidate();
        panelContainer.repaint();
    }

    @Override
    public void setManageDialogListener(ManageDialogListener manageDialogListener) {
        this.manageDialogListener = manageDialogListener;
    }

    /**
     * Null-safe form of the same name comparison, used for the buttons' initial state; with no
     * selection it returns false for every configuration that has a name.
     */
    private boolean isSelectedConfiguration(String configurationName) {
        return Objects.equals(configurationName,
                Optional.ofNullable(mockService.getSelectedRouteToLiveConfiguration())
                        .map(HttpClientConfiguration::getName)
                        .orElse(null));
    }

    /**
     * Reacts only to status messages for this dialog's virt. The selected row's buttons are
     * enabled for any status other than STARTED, so the lock follows the virt without a rebuild;
     * with no selection or no matching row, nothing changes.
     */
    @Handler
    private void handle(VirtStatusChangedMessage message) {
        if (Objects.equals(message.id(), virt.getVirtID())) {
            String selectedConfigurationName = Optional.ofNullable(mockService.getSelectedRouteToLiveConfiguration())
                    .map(HttpClientConfiguration::getName)
                    .orElse(null);
            JButton editButton = editButtons.get(selectedConfigurationName);
            JButton deleteButton = deleteButtons.get(selectedConfigurationName);
            if (nonNull(editButton)) editButton.setEnabled(!message.status().equals(VirtStatusChangedMessage.VirtStatus.STARTED));
            if (nonNull(deleteButton)) deleteButton.setEnabled(!message.status().equals(VirtStatusChangedMessage.VirtStatus.STARTED));
        }
    }

    private boolean nonNull(Object object) {
        return object != null;
    }
}
