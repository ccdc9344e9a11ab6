/*
 * Builds the modal dialog that lists the account types on the left and shows the selected type's
 * management panel on the right. The panels are created once, in the fixed order Git then
 * SwaggerHub. Selecting an item in the list swaps that panel's component into the single-slot
 * details container. The constructor records which account name to preselect. Opening on the Git
 * account also sends an analytics event with the Git profile count. The hover state is shared
 * between the mouse listener and the cell renderer through hoveredIndex.
 */
package com.welvitro.readyapi.integrations.common.ui.manage.account;

import com.welvitro.analytics.Analytics;
import com.welvitro.analytics.api.ParameterType;
import com.welvitro.analytics.impl.events.integrations.git.account.GitProfileDialogWindow;
import com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.importers.swaggerhub.manage.SwaggerHubManageAccountPanel;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.ui.manage.GitManageAccountPanel;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.validation.constraints.NotNull;

import net.miginfocom.swing.MigLayout;

public class ManageAccountsDialog extends ReadyApiBaseDialog {

    private static final Dimension DIALOG_SIZE = new Dimension(850, 700);
    /**
     * Width and height of each list row; the renderer forces every cell to exactly this size.
     */
    private static final int ACCOUNTS_PANEL_WIDTH = 212;
    private static final int ACCOUNT_ITEM_HEIGHT = 28;
    private static final int HEADER_FONT_SIZE = 14;
    private static final int ITEM_FONT_SIZE = 13;

    /**
     * This initialiser runs before the constructor body, so the panels exist by the time the list
     * is built.
     */
    private List<ManageAccountPanel> manageAccountPanels = createManageAccountPanels();
    private JPanel accountDetailsContainer;
    /**
     * Index of the list row under the mouse, or -1 when none; the renderer reads it to draw the
     * hover colour.
     */
    private int hoveredIndex;

    private String selectedAccountName;

    /**
     * equals is called on selectedAccountName below, so null is not accepted.
     */
    public ManageAccountsDialog(@NotNull String selectedAccountName) {
        super(ManageAccountsDialogMessages.DIALOG_TITLE, DIALOG_SIZE);
        this.selectedAccountName = selectedAccountName;

        accountDetailsContainer = new JPanel(new MigLayout("", "0[grow, fill]0", "0[grow, fill]0"));
        accountDetailsContainer.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.Common.HORIZONTAL_LINE_COLOR));

        hoveredIndex = -1;

        // The analytics event is sent only when the dialog opens on the Git account.
        if (selectedAccountName.equals(GitManageAccountPanel.NAME)) {
            Analytics.getAnalyticsManager().trackEvent(new GitProfileDialogWindow(ParameterType.GitProfileDialogOpenedFrom.INTEGRATIONS, GitCredentialStorage.instance().getTotalProfilesCount()));
        }
    }

    private List<ManageAccountPanel> createManageAccountPanels() {
        return List.of(new GitManageAccountPanel(),
                new SwaggerHubManageAccountPanel());
    }

    @Override
    public JComponent buildContent() {
        getButtonsPanel().setBorder(BorderFactory.createEmptyBorder(16, 0, 16, 12));
        addButton(ButtonFactory.createWhiteButton().withSSize().withAction(new CloseAction()));

        JPanel mainPanel = new JPanel(new MigLayout("", "0[]0[grow, fill]0", "0[grow, fill]0"));

        mainPanel.add(createAccountsPanel());
        // "cell 1 0" puts the details container in the second, growing column, beside the accounts
        // list.
        mainPanel.add(accountDetailsContainer, "cell 1 0");

        return mainPanel;
    }

    private JPanel createAccountsPanel() {
        JPanel accountsPanel = new JPanel(new MigLayout("wrap", "18[]20", "12[]12[]5"));
        accountsPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, GlobalStyles.Common.HORIZONTAL_LINE_COLOR));

        JLabel headerLabel = new JLabel(ManageAccountsDialogMessages.ACCOUNTS_LABEL_TEXT);
        headerLabel.setFont(FontFactory.createSemibold(HEADER_FONT_SIZE));
        headerLabel.setForeground(GlobalStyles.Fonts.LIGHT_COLOR);
        accountsPanel.add(headerLabel);

        JList accountsList = createAccountsList();
        JScrollPane scrollPane = new JScrollPane(accountsList);
        scrollPane.setBorder(null);
        scrollPane.setOpaque(true);
        // The preferred, minimum and maximum sizes are all set to the list's preferred size, so
        // the scroll pane matches the list exactly and does not grow or shrink.
        scrollPane.setPreferredSize(accountsList.getPreferredSize());
        scrollPane.setMinimumSize(accountsList.getPreferredSize());
        scrollPane.setMaximumSize(accountsList.getPreferredSize());
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        accountsPanel.add(scrollPane);

        return accountsPanel;
    }

    private JList createAccountsList() {
        // The list items are the panel objects themselves; the renderer shows only their names.
        JList accountsList = new JList(manageAccountPanels.toArray());
        accountsList.setBorder(BorderFactory.createLineBorder(GlobalStyles.Common.HORIZONTAL_LINE_COLOR));
        accountsList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        accountsList.setCellRenderer(new AccountsListCellRenderer());
        // The container holds at most one child: the previous panel is removed before the new one
        // is added. If the selection is cleared, the container is left empty.
        accountsList.addListSelectionListener(e -> {
            ManageAccountPanel selectedAccountPanel = (ManageAccountPanel) accountsList.getSelectedValue();
            if (accountDetailsContainer.getComponents().length > 0) {
                accountDetailsContainer.remove(0);
            }
            if (selectedAccountPanel != null) {
                accountDetailsContainer.add(selectedAccountPanel.getComponent());
                revalidate();
                repaint();
            }
        });
        accountsList.addMouseMotionListener(new AccountsListMouseListener(accountsList));
        accountsList.addMouseListener(new AccountsListMouseListener(accountsList));
        // The selection listener is added first, so this initial selection also fills the details
        // container. The first panel whose name equals selectedAccountName is chosen, and index 0
        // is used if none matches. For example, a name that matches no panel selects the Git
        // panel.
        accountsList.setSelectedIndex(manageAccountPanels.stream()
                .filter(accountPanel -> accountPanel.getName().equals(selectedAccountName))
                .mapToInt(accountPanel -> manageAccountPanels.indexOf(accountPanel))
                .findFirst()
                .orElse(0));
        return accountsList;
    }

    private class CloseAction extends AbstractAction {
        public CloseAction() {
            super(ManageAccountsDialogMessages.CLOSE_ACTION_CAPTION);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Closing goes through the base dialog's cancel path; this dialog does not define a
            // separate OK result.
            dialogCancelled();
        }
    }

    private class AccountsListCellRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            ManageAccountPanel accountPanel = (ManageAccountPanel) value;

            // Each cell is a fresh panel of fixed size 212 × 28, and the panel, not the label,
            // paints the row background.
            JPanel repaintHelperPanel = new JPanel(new MigLayout("", "12[]0", "3[]0"));
            Dimension itemDimension = new Dimension(ACCOUNTS_PANEL_WIDTH, ACCOUNT_ITEM_HEIGHT);
            repaintHelperPanel.setMinimumSize(itemDimension);
            repaintHelperPanel.setPreferredSize(itemDimension);
            repaintHelperPanel.setMaximumSize(itemDimension);

            JLabel renderer = (JLabel) super.getListCellRendererComponent(list, accountPanel.getName(), index, isSelected, cellHasFocus);
            renderer.setBorder(null);
            renderer.setOpaque(true);
            // A null background makes the label take its parent's colour, so the selection or
            // hover colour of the panel shows through.
            renderer.setBackground(null);

            if (isSelected) {
                renderer.setFont(FontFactory.createSemibold(ITEM_FONT_SIZE));
                repaintHelperPanel.setBackground(GlobalStyles.Common.BACKGROUND_SELECTED_COLOR);
            } else {
                renderer.setFont(FontFactory.createRegular(ITEM_FONT_SIZE));
                repaintHelperPanel.setBackground(hoveredIndex == index ? GlobalStyles.Common.BACKGROUND_HOVERED_COLOR :
                        GlobalStyles.Common.BACKGROUND_COLOR);
            }

            // Every row except the last gets a 1-pixel bottom separator; the list border already
            // closes off the last row.
            if (index != manageAccountPanels.size() - 1) {
                repaintHelperPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.Common.HORIZONTAL_LINE_COLOR));
            } else {
                repaintHelperPanel.setBorder(null);
            }

            repaintHelperPanel.add(renderer);
            return repaintHelperPanel;
        }
    }

    /**
     * One class serves two roles: an instance for motion events (mouseMoved) and a separate
     * instance for mouseExited. Both write the dialog's shared hoveredIndex.
     */
    private class AccountsListMouseListener extends MouseAdapter {
        private JList list;

        public AccountsListMouseListener(JList list) {
            this.list = list;
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            Point eventPoint = new Point(e.getX(), e.getY());
            // locationToIndex returns the nearest row even when the pointer is below the last
            // item, and -1 only for an empty list.
            int hoveredOverIndex = list.locationToIndex(eventPoint);
            // The list is repainted only when the hovered row changes, not on every mouse move.
            if (hoveredOverIndex != hoveredIndex) {
                hoveredIndex = hoveredOverIndex;
                list.repaint();
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Resetting to -1 removes the hover colour when the pointer leaves the list.
            hoveredIndex = -1;
            list.repaint();
        }
    }
}
