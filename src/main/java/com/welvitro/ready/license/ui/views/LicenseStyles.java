/*
 * Collects the layouts and panel styles of the licence dialogs. The static methods return a new
 * layout manager on each call, and each nested class fills the layout, background and border
 * fields of JPanelStyle in its constructor. The MigLayout arguments are, in order, layout
 * constraints, column constraints and row constraints. Styles that do not assign background or
 * border leave those fields as JPanelStyle has them.
 */
package com.welvitro.ready.license.ui.views;

import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.swing.style.JPanelStyle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.BorderFactory;

import net.miginfocom.swing.MigLayout;

/**
 * Panel styles of the licence dialogs and views.
 */
public class LicenseStyles {

    public static LayoutManager dialogWithHeaderLayout() {
        // A single full-width column and three rows: a header at natural height, a body that takes
        // the spare height, and a footer.
        return new MigLayout("wrap, insets 0", "[grow, fill]", "[][grow, fill][]");
    }

    public static LayoutManager growFillHideLayout() {
        // hidemode 3 gives hidden components neither size nor gaps, so hiding a row closes it up
        // completely.
        return new MigLayout("wrap, insets 0, hidemode 3", "[grow, fill]", "[]");
    }

    public static class DescriptionPanelStyle extends JPanelStyle {
        public DescriptionPanelStyle() {
            // The first column grows with the text and the second is sized to its content, for
            // example a button.
            layout = new MigLayout("insets 8", "[grow, fill][]", "[]");
            background = GlobalStyles.Common.BACKGROUND_COLOR;
            // A 1-pixel line on the bottom edge only separates the description from what follows.
            border = BorderFactory.createMatteBorder(0, 0, 1, 0, GlobalStyles.defaultBorderColor());
        }
    }

    public static class RightButtonsPanelStyle extends JPanelStyle {
        public RightButtonsPanelStyle() {
            // Right-aligned flow with 8-pixel horizontal and vertical gaps; LeftButtonsPanelStyle
            // is the same except for the alignment.
            layout = new FlowLayout(FlowLayout.RIGHT, 8, 8);
            background = GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR;
        }
    }

    public static class LeftButtonsPanelStyle extends JPanelStyle {
        public LeftButtonsPanelStyle() {
            layout = new FlowLayout(FlowLayout.LEFT, 8, 8);
            background = GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR;
        }
    }

    public static class BottomPanelStyle extends JPanelStyle {
        public BottomPanelStyle() {
            layout = new BorderLayout();
            background = GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR;
            // The outer border draws a 1-pixel top line and the inner one adds 8 pixels of padding
            // on every side.
            border = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.defaultBorderColor()),
                    BorderFactory.createEmptyBorder(8, 8, 8, 8));
        }
    }

    public static class ContentPanelStyle extends JPanelStyle {
        public ContentPanelStyle() {
            this(0);
        }

        public ContentPanelStyle(int inset) {
            // The inset goes straight into the constraint string: ContentPanelStyle(8) gives
            // "wrap, insets 8", and the no-argument form gives "insets 0".
            layout = new MigLayout("wrap, insets " + inset, "[grow, fill]", "[]");
            background = GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR;
        }
    }

    public static class TwoRowsContentPanelStyle extends JPanelStyle {
        public TwoRowsContentPanelStyle() {
            // Two rows that both grow and fill, 8 pixels apart, inside an 8-pixel inset.
            layout = new MigLayout("wrap, insets 8", "[grow, fill]", "[grow, fill]8[grow, fill]");
        }
    }

    public static class PanelWithHeaderStyle extends JPanelStyle {
        public PanelWithHeaderStyle() {
            this(0);
        }

        public PanelWithHeaderStyle(int gap) {
            // The gap sits between the two row specs: gap 8 gives "[]8[grow, fill]", a header at
            // natural height, then 8 pixels, then a body that grows.
            layout = new MigLayout("wrap, insets 0", "[grow, fill]", "[]" + gap + "[grow, fill]");
        }
    }

    public static class PanelWithFooterStyle extends JPanelStyle {
        public PanelWithFooterStyle() {
            layout = new MigLayout("wrap, insets 0", "[grow, fill]", "[grow, fill][]");
        }
    }

    public static class LicensePropertiesPanelStyle extends JPanelStyle {
        public LicensePropertiesPanelStyle() {
            // "wrap 2" starts a new row after every two components; the first column keeps its
            // natural width and the second grows.
            layout = new MigLayout("wrap 2, insets 8", "[][grow, fill]", "[]");
        }
    }

    public static class NotificationPanelStyle extends JPanelStyle {
        public NotificationPanelStyle() {
            // Defaults to the active background colour; the other constructor takes any colour,
            // with the same layout.
            this(GlobalStyles.getActiveBackgroundColor());
        }

        public NotificationPanelStyle(Color background) {
            layout = new MigLayout("insets 8", "[grow, fill][]", "[]");
            this.background = background;
        }
    }
}
