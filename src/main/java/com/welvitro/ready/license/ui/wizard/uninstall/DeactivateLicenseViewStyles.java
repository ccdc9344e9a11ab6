/*
 * Gives the JPanels in this package a ready MigLayout and the shared dialog background colour, and
 * gives two of them a border, so each view only needs one call to be styled. Each method sets the
 * layout first and then the background. Plain numbers in the constraint strings are pixel gaps. A
 * "wrap" with no count starts a new row after as many components as there are columns.
 */
package com.welvitro.ready.license.ui.wizard.uninstall;

import com.welvitro.ready.ui.style.GlobalStyles;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

class DeactivateLicenseViewStyles {

    static void applyWrapGrowFillStyle(JPanel panel) {
        // One column that fills the width. The first row grows and the second row takes only the
        // height of its content.
        panel.setLayout(new MigLayout("wrap", "0[grow, fill]0", "0[grow, fill]0[]0"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
    }

    static void applyWrapLeadingGapStyle(JPanel panel) {
        // Two columns: the first is sized to its content and the second takes the remaining width,
        // so a row wraps after every second component.
        panel.setLayout(new MigLayout("wrap", "0[]0[grow, fill]0", "0[grow, fill]0"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
    }

    static void applyWrapWithMatteBorder(JPanel panel) {
        panel.setLayout(new MigLayout("wrap", "0[grow, fill]0", "0[]0"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        // The matte insets are top 0, left 0, bottom 1 and right 1, so only the bottom and right
        // edges get a one-pixel line.
        panel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, GlobalStyles.getDefaultBorderColor()));
    }

    static void applyRightAlignedHideModeStyle(JPanel panel) {
        // With hidemode 3, invisible components take no space and leave no gaps. "right" pushes
        // the row to the right edge, with 8 px before the first column.
        panel.setLayout(new MigLayout("hidemode 3, right", "8[]0", "0[]0"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
    }

    static void applyPushSpacedStyle(JPanel panel) {
        // The push gap moves the second column to the far right, with 20 px side margins and 12 px
        // above and below.
        panel.setLayout(new MigLayout("", "20[]push[]20", "12[]12"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
    }

    static void applyThreeRowFormStyle(JPanel panel) {
        panel.setLayout(new MigLayout("wrap", "8[grow, fill]8", "8[]8[]16[grow, fill]0"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
    }

    static void applyFormWithLineBorder(JPanel panel) {
        // The third row aligns its content to the top ("t") instead of filling it.
        panel.setLayout(new MigLayout("wrap", "8[grow, fill]8", "8[]8[]4[t, grow]0"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
        panel.setBorder(BorderFactory.createLineBorder(GlobalStyles.getDefaultBorderColor()));
    }

    static void applyTwoRowFormStyle(JPanel panel) {
        panel.setLayout(new MigLayout("wrap", "8[grow, fill]0", "8[]16[grow, fill]0"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
    }

    static void applyMultiRowFormStyle(JPanel panel) {
        // Six rows; only the fourth grows, and the others keep their content height.
        panel.setLayout(new MigLayout("wrap", "0[grow, fill]0", "8[]16[]16[]8[grow, fill]24[]16[]0"));
        panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
    }
}
