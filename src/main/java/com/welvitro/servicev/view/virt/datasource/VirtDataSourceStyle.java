/*
 * Package-private helpers that set opacity, background and MigLayout constraints on the panels of
 * a single data-source view. The view creates each panel and calls the matching method before
 * adding children, so the children fall into the cells defined here.
 */
package com.welvitro.servicev.view.virt.datasource;

import com.welvitro.ready.ui.style.GlobalStyles;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VirtDataSourceStyle {
    static void emptyPanelStyle(JPanel emptyPanel) {
        emptyPanel.setBackground(GlobalStyles.defaultPanelBackgroundColor());
        // The push gaps around the middle growing cell centre the message both across and down the
        // panel.
        emptyPanel.setLayout(new MigLayout("", "0[]push[grow,fill]push[]0", "0[]push[grow,fill]push[]0"));
    }
    static void sourceSelectorStyle(JPanel sourceSelectorPanel) {
        sourceSelectorPanel.setOpaque(false);
        // One full-width column; the second row grows, so the content below the selector gets the
        // remaining height.
        sourceSelectorPanel.setLayout(new MigLayout("wrap, al left",  String.format("0[grow, fill]0"), "0[][grow, fill]0"));
    }
    static void propertiesPanelStyle(JPanel propertiesContainer) {
        propertiesContainer.setOpaque(false);
        // A single column with rows "0[]8[]0", placing two stacked cells 8 pixels apart.
        propertiesContainer.setLayout(new MigLayout("wrap", String.format("0[]0"), String.format("0[]%1$s[]0", 8)));
    }
    static void mainPanelStyle(JPanel mainPanel) {
        mainPanel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        // Columns "8[]8[grow, fill]8" leave the first cell at its preferred width and let the
        // second fill the rest.
        mainPanel.setLayout(new MigLayout("wrap",  String.format("%1$s[]%1$s[grow, fill]%1$s", 8), String.format("%1$s[grow, fill]%1$s", 8)));
    }
    static void componentPanelStyle(JPanel componentPanel) {
        componentPanel.setOpaque(false);
        // The first row can be anywhere from 0 to 120 pixels high, which caps the top component;
        // the second row follows after a 5-pixel gap.
        componentPanel.setLayout(new MigLayout("wrap", "0[grow, fill]0", "0[0::120]5[]0"));
    }

}
