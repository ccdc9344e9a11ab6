/*
 * Builds the scrollable "Behavior" panel. It lays the hardware, network and errors editors out as
 * three columns under their headings, with one-pixel separators between them and a help link
 * below. Each column panel gets the same constraints object, cast to VirtConstraintsImpl, so the
 * three editors work on one shared set of settings.
 */
package com.welvitro.servicev.view.virt.behavior;

import com.eviware.soapui.ready.virt.constraints.VirtConstraints;
import com.eviware.soapui.ready.virt.constraints.VirtConstraintsImpl;
import com.eviware.soapui.support.CommonJScrollPane;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VirtBehaviorView extends ReadyApiModulePanel {
    private static final String PANEL_NAME = "Behavior";
    private static final String HARDWARE_LABEL_TEXT = "Hardware";
    private static final String NETWORK_LABEL_TEXT = "Network";
    private static final String ERRORS_LABEL_TEXT = "Errors";
    private static final String LABEL_LINK_TEXT = "Learn more about virtual service behavior";
    /**
     * Shared with all three column panels. At runtime it must be a VirtConstraintsImpl, or the
     * casts in the row methods throw ClassCastException.
     */
    public VirtConstraints constraints;

    public VirtBehaviorView(VirtConstraints constraints) {
        this.constraints = constraints;
        // One filling cell with zero insets, so the scroll pane returned by build() takes the
        // whole panel.
        setLayout(new MigLayout("", "0[grow,fill]0", "0[grow,fill]0"));
        setName(PANEL_NAME);
        doBuild();
    }

    @Override
    protected Component build() {
        JPanel mainPanel = new JPanel();
        VirtBehaviorViewStyle.mainPanelStyle(mainPanel);

        CommonJScrollPane scrollPane = new CommonJScrollPane(mainPanel);
        VirtBehaviorViewStyle.scrollPaneStyle(scrollPane);

        JLabel hardwareLabel = LabelFactory.createDefaultLabel(HARDWARE_LABEL_TEXT);
        JLabel networkLabel = LabelFactory.createDefaultLabel(NETWORK_LABEL_TEXT);
        JLabel errorsLabel = LabelFactory.createDefaultLabel(ERRORS_LABEL_TEXT);

        JPanel hardwareSeparator = new JPanel();
        VirtBehaviorViewStyle.separatorStyle(hardwareSeparator);

        JPanel networkSeparator = new JPanel();
        VirtBehaviorViewStyle.separatorStyle(networkSeparator);

        JPanel bottomPanel = new JPanel();
        VirtBehaviorViewStyle.bottomPanelStyle(bottomPanel);
        bottomPanel.add(UISupport.createLabelLink("/servicev/configure/behavior.html", LABEL_LINK_TEXT));

        //region main panel
        mainPanel.add(hardwareLabel, "span 2, gap before 8");
        // The main grid wraps after five cells: editor, separator, editor, separator, editor. The
        // headings take 2 + 2 + 1 cells to fill the first row, so each heading covers its editor
        // column plus the separator column after it.
        mainPanel.add(networkLabel, "span 2, gap before 8");
        mainPanel.add(errorsLabel, "span 1, gap before 8");

        mainPanel.add(hardwareRow());
        // Forced to exactly 1 pixel wide, which turns the separator panel into a thin vertical
        // rule between the growing editor columns.
        mainPanel.add(hardwareSeparator, "w 1!");

        mainPanel.add(networkRow());
        mainPanel.add(networkSeparator, "w 1!");

        mainPanel.add(errorsRow());

        // Starts the third row after the five editor-row cells, spanning past the last column so
        // the link bar runs the full width.
        mainPanel.add(bottomPanel, "span 7");

        return scrollPane;
    }

    private JPanel hardwareRow() {
        return new HardwarePanel((VirtConstraintsImpl) constraints);
    }

    private JPanel networkRow() {
        return new NetworkPanel((VirtConstraintsImpl) constraints);
    }

    private JPanel errorsRow() {
        return new ErrorsPanel((VirtConstraintsImpl) constraints);
    }

}
