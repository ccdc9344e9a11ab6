/*
 * Lets the user pick one project name from a list that narrows as they type in a search field. The
 * nested list model keeps the full list and a filtered view. The search listener updates the
 * filter, moves the selection to the first match and refreshes whether the OK button is enabled.
 * buildContent must run for the OK button to exist. The chosen name is stored only when OK is
 * pressed; otherwise getSelectedProject returns the name passed in.
 */
package com.welvitro.servicev.view.virt;

import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.eviware.soapui.ui.common.dialog.ReadyApiBaseDialog;
import com.welvitro.ready.util.search.SearchField;
import com.welvitro.ready.util.search.SearchStateListener;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class ProjectSearchSelectorDialog extends ReadyApiBaseDialog {

    /**
     * Serves a filtered view of the project names through getSize and getElementAt, rather than
     * using the element storage inherited from DefaultListModel.
     */
    public static class ProjectListModel extends DefaultListModel<String> {
        private List<String> projects;
        private List<String> filteredProjects;

        /**
         * Starts empty, so the unfiltered list is shown until a filter is set.
         */
        private String filterText = "";

        public ProjectListModel(List<String> projects) {
            this.projects = projects;
            // At first the filtered view is the full list itself.
            this.filteredProjects = projects;
        }

        public int getSize() {
            return filteredProjects.size();
        }

        public String getElementAt(int index) {
            return filteredProjects.get(index);
        }

        public void setFilterText(String filterText) {
            this.filterText = filterText;
            filterProjects();
        }

        public void filterProjects() {
            if (StringUtils.isBlank(this.filterText)) {
                this.filteredProjects = this.projects;
            } else {
                this.filteredProjects = this.projects.stream()
                        .filter(projectName -> StringUtils.containsIgnoreCase(projectName, this.filterText))
                        .toList();
            }
            // Listeners are notified so the JList repaints with the new contents.
            refresh();
        }

        private void refresh() {
            fireContentsChanged(this, 0, getSize());
        }
    }

    private static final Dimension SEARCH_SIZE = new Dimension(250, 24);
    private ProjectListModel projectListModel;
    private JList<String> projectJList;
    private JButton okButton;
    private String selectedProject;

    public ProjectSearchSelectorDialog(List<String> projectNames, String selectedProject) {
        super("Select project", new Dimension(500, 300));
        this.selectedProject = selectedProject;
        projectListModel = new ProjectListModel(projectNames);
        projectJList = new JList<>(projectListModel);
        projectJList.setCellRenderer(new DefaultListCellRenderer());
        projectJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        projectJList.addListSelectionListener(e -> refreshOkButton());
        // The initial project is preselected and scrolled into view; a name that is not in the
        // list leaves nothing selected.
        projectJList.setSelectedValue(selectedProject, true);
    }
    private void refreshOkButton() {
        int selectedIndex = projectJList.getSelectedIndex();
        // The OK button is only created in buildContent, so calls made before then, such as the
        // selection listener firing in the constructor, are skipped.
        if (okButton != null) {
            okButton.setEnabled(selectedIndex >= 0);
        }
    }
    @Override
    public JComponent buildContent() {
        JPanel content = new JPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]0[grow,fill]0"));
        content.add(buildItemsToolbar());
        content.add(buildMainPanel());
        buildBottomPanel();
        // Runs after the button is built, so its enabled state matches the selection made in the
        // constructor.
        refreshOkButton();
        return content;
    }

    private JXToolBar buildItemsToolbar() {
        JXToolBar toolBar = UISupport.createSmallToolbar();
        toolBar.add(new JLabel("Select Project:"));
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(buildSearchField());

        toolBar.setBorder(new EmptyBorder(10, 10,0, 10));
        return toolBar;
    }

    private SearchField buildSearchField() {
        SearchField searchField = new SearchField(new SearchStateListener[]{new SearchStateListener() {
            @Override
            public void setFilterText(String filterText) {
                projectListModel.setFilterText(filterText);
                // After filtering, the first match is selected so OK can be used at once. With no
                // match the selection is cleared and OK is disabled.
                if (!projectListModel.filteredProjects.isEmpty()) {
                    projectJList.setSelectedIndex(0);
                } else {
                    projectJList.clearSelection();
                }
                refreshOkButton();
            }

            @Override
            public void clearFilterText() {
                // The current selection is remembered and restored once the full list comes back,
                // so clearing the search keeps the chosen project.
                String selected = projectJList.getSelectedValue();
                projectListModel.setFilterText("");
                projectJList.setSelectedValue(selected, true);
                refreshOkButton();
            }
        }});
        searchField.setMinimumSize(SEARCH_SIZE);
        searchField.setPreferredSize(SEARCH_SIZE);
        searchField.setMaximumSize(SEARCH_SIZE);
        return searchField;
    }

    private JComponent buildMainPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(new CommonJScrollPane(projectJList), BorderLayout.CENTER);
        mainPanel.setBorder(new EmptyBorder(5, 10, 0, 10));
        return mainPanel;
    }

    private void buildBottomPanel() {
        setBottomPanelVisible(true);
        bottomPanel.setLayout(new MigLayout("wrap", "0[grow,fill]0", "0[]0[grow,fill]0"));
        buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 8, 8));
        buttonsPanel.setBackground(getDefaultBackgroundColor());
        buttonsPanel.add(buildOkButton());
        buttonsPanel.add(buildCancelButton());

        bottomPanel.add(buttonsPanel, "east");
    }

    private JButton buildOkButton() {
        okButton = ButtonFactory.createDefaultActionButton().withAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only here is the stored project replaced; cancelling keeps the name passed to
                // the constructor.
                selectedProject = projectJList.getSelectedValue();
                dialogApproved();
            }
        }).withText("Ok");
        return okButton;
    }

    private Button buildCancelButton() {
        Button createWhiteButton = ButtonFactory.createWhiteButton().withAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialogCancelled();
            }
        }).withText("Cancel");
        return createWhiteButton;
    }

    public String getSelectedProject() {
        return selectedProject;
    }
}
