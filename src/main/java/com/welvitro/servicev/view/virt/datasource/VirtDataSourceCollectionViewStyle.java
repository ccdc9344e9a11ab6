/*
 * Static helpers that apply background, border, opacity, focus and MigLayout settings to the
 * panels and buttons of a data-source collection view, so callers build components and pass them
 * here to be styled. The layout constraint strings are built with String.format, where %1$s and
 * %2$s take the gap values given after the pattern.
 */
package com.welvitro.servicev.view.virt.datasource;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.servicev.style.SvpStyles;

import java.awt.CardLayout;

import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VirtDataSourceCollectionViewStyle {

    /**
     * Makes the button draw neither its content area nor its border while staying focusable;
     * UISupport then supplies the focus cue that a borderless button would otherwise lack.
     */
    public static void dataSourceButtonStyle(JButton button)
    {
        button.setOpaque(true);
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusable(true);
        UISupport.setFocusOnBorderLessButton(button);
    }


    public static void mainPanelStyle(JPanel mainPanel) {
        mainPanel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
        // Two cells per row; the formats give columns "8[]8[grow, fill]8" and rows "0[]8[grow,
        // fill]0", so the second column and second row take the spare space.
        mainPanel.setLayout(new MigLayout("wrap 2",  String.format("%1$s[]%1$s[grow, fill]%1$s", 8), String.format("%1$s[]%2$s[grow, fill]%1$s", 0, 8)));
    }
    public static void emptyMessageStyle(JPanel emptyMessagePanel) {
        emptyMessagePanel.setBackground(SvpStyles.defaultPanelBackgroundColor());
        emptyMessagePanel.setLayout(new MigLayout("", "0[grow,fill]0", "0[grow,fill]0"));
    }
    public static void listCellStyle(JPanel panel, Object value, boolean isSelected) {
        // The panel is named from value.toString(), so value must not be null.
        panel.setName(value.toString());
        panel.setBackground(isSelected ? SvpStyles.defaultSelectedColor() : SvpStyles.defaultUnselectedTopColor());
        panel.setBorder(SvpStyles.defaultPanelBorder());

        // Gives one centred, growing column and one row, each with an 8-pixel gap on both sides:
        // "8[grow, c]8" and "8[]8".
        panel.setLayout(new MigLayout(
                "",
                String.format("%1$s[grow, c]%1$s", 8),
                String.format("%1$s[]%1$s", 8)));
    }
    public static void centerPanelContainerStyle(JPanel centerPanelContainer, CardLayout centerPanelLayout)
    {
        centerPanelContainer.setOpaque(false);
        centerPanelContainer.setLayout(centerPanelLayout);
        centerPanelContainer.setBorder(SvpStyles.defaultPanelBorder());
    }
    public static void topToolbarStyle(JPanel topToolBarPanel)
    {
        topToolBarPanel.setOpaque(false);
        // Columns "0[]8": no leading gap and 8 pixels after the first cell; rows have no gaps.
        topToolBarPanel.setLayout(new MigLayout("", String.format("0[]%s", 8), "0[]0"));
    }
}
