/*
 * Static styling helpers for the behavior panels. Each method gives the panel it receives a
 * MigLayout and the common background colour; some also add a one-pixel top border in the default
 * border colour. The column and row strings define the grids that callers fill, so changing one
 * shifts every component placed in it.
 */
package com.welvitro.servicev.view.virt.behavior;

import com.eviware.soapui.support.CommonJScrollPane;
import com.welvitro.ready.ui.style.GlobalStyles;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VirtBehaviorViewStyle {
    public static void scrollPaneStyle(CommonJScrollPane scrollPane) {
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
    }

    /**
     * Background and top border share the default border colour. VirtBehaviorView fixes these
     * panels to 1 pixel wide, so each shows as a solid vertical rule.
     */
    public static void separatorStyle(JPanel separator) {
        separator.setBackground(GlobalStyles.getDefaultBorderColor());
        separator.setBorder(BorderFactory.createMatteBorder(
                1, 0, 0, 0, GlobalStyles.getDefaultBorderColor()));
    }

    public static void mainPanelStyle(JPanel mainPanel) {
        // Five columns alternate growing editor columns with narrow separator columns, all with
        // zero gaps. The three rows are the centred headings, the growing top-aligned editor row
        // and the link row; an 8 pixel gap sits above the first two.
        mainPanel.setLayout(new MigLayout(
                "wrap 5",
                "0[grow,fill]0[]0[grow,fill]0[]0[grow,fill]0",
                "8[c]8[grow,fill,t]0[]0"
        ));
        mainPanel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
    }

    public static void verticalStyle(JPanel verticalStyle) {
        // Single column with 8 pixel side insets; each row is top-aligned and followed by a 16
        // pixel gap.
        verticalStyle.setLayout(new MigLayout(
                "wrap",
                "8[grow,fill]8",
                "8[t]16"
        ));
        verticalStyle.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        verticalStyle.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.getDefaultBorderColor()));
    }

    public static void elementStyle(JPanel element) {
        element.setLayout(new MigLayout(
                "wrap",
                "0[grow,l]0",
                "0[]8[]0"
        ));
        element.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
    }

    public static void subElementStyle(JPanel subElement) {
        subElement.setLayout(new MigLayout(
                "",
                "0[grow,fill]8[grow,fill]0",
                "0[]0"
        ));
        subElement.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
    }

    public static void bottomPanelStyle(JPanel panel) {
        // The push between the two columns moves a second component to the right edge; a lone
        // component stays on the left.
        panel.setLayout(new MigLayout(
                "",
                "8[]push[]8",
                "8[]8"
        ));
        panel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        panel.setBorder(BorderFactory.createMatteBorder(
                1, 0, 0, 0, GlobalStyles.getDefaultBorderColor()));
    }

    public static void radioGroupStyle(JPanel panel) {
        // Single column; the first row is followed by a 10 pixel gap, and later rows by 1 pixel.
        panel.setLayout(new MigLayout(
                "wrap 1",
                "[grow]",
                "[]10[]1[]"
        ));
        panel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
    }

}
