/*
 * Stacks components vertically, each inside a collapsible section whose toolbar shows an arrow
 * icon and a bold title built by labelSupplier. addItem wraps each component in a WrapperPanel,
 * which adds its holder panel to the section or removes it as the section opens or closes. The
 * arrow icon itself records whether a section is open. Clicking the arrow, the title or the
 * toolbar toggles a section, and setCurrentItem opens one by component name.
 */
package com.welvitro.servicev.view;

import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.JXToolBar;
import com.google.common.base.Function;
import com.welvitro.ready.ui.style.GlobalStyles;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ExpandablePanel<Item extends Component> extends JPanel {

    /**
     * Kept in insertion order, which is both the on-screen order and the order getAllItems
     * returns.
     */
    private List<WrapperPanel> wrappers = new ArrayList<>();
    private Function<Item, ? extends JComponent> labelSupplier = new Function<Item, JComponent>() {
        @Nullable
        @Override
        public JComponent apply(@Nullable Item component) {
            return component == null?null:new JLabel(component.getName());
        }
    };

    public ExpandablePanel() {
        super();
        setLayout(new MigLayout("wrap", "0[]0", "0[]0"));
    }

    public void addItem(Item item) {
        WrapperPanel wrapper = new WrapperPanel(item);
        wrappers.add(wrapper);
        add(wrapper);
    }

    /**
     * Opens only the first section whose component name equals itemName, deferred to the event
     * dispatch thread; other sections keep their state, and a null itemName throws.
     */
    public void setCurrentItem(String itemName) {
        for (final WrapperPanel wrapper : wrappers) {
            if(itemName.equals(wrapper.wrappedPanel.getName())) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        wrapper.showContent();
                    }
                });
                return;
            }
        }
    }

    /**
     * Uses Objects.equals, so a null name finds the first component whose name is also null.
     */
    @Nullable
    public Item getItem(String name) {
        for (WrapperPanel wrapper : wrappers) {
            Item wrappedPanel = wrapper.wrappedPanel;
            if(Objects.equals(wrappedPanel.getName(), name)) {
                return wrappedPanel;
            }
        }
        return null;
    }

    public List<Item> getAllItems() {
        List<Item> all = new ArrayList<>(wrappers.size());
        for (WrapperPanel wrapper : wrappers) {
            all.add(wrapper.wrappedPanel);
        }
        return all;
    }

    public void setLabelSupplier(Function<Item, ? extends JComponent> labelSupplier) {
        this.labelSupplier = labelSupplier;
    }

    /**
     * Needed after setLabelSupplier, because titles are otherwise built only when each section is
     * created.
     */
    public void updateLabels() {
        for (WrapperPanel wrapper : wrappers) {
            wrapper.updateTitleLabel();
        }
    }

    private class WrapperPanel extends JPanel {
        private final Item wrappedPanel;
        private final JPanel holderPanel;
        private JXToolBar toolbar;
        private ImageIcon minusIcon;
        private ImageIcon plusIcon;
        private JLabel toggleButton;
        private JComponent titleLabel;

        private final MouseAdapter mouseAdapter = new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                toggle();
            }
        };

        /**
         * buildToolbar leaves the arrow in its expanded state, so the final toggle() collapses the
         * section and every new section starts closed. holderPanel must exist before that call
         * because hideContent removes it.
         */
        public WrapperPanel(Item wrappedPanel) {
            super(new MigLayout("wrap", "8[grow,fill]8", "0[]2[grow,fill]0"));
            this.wrappedPanel = wrappedPanel;
            setBackground(GlobalStyles.Common.BACKGROUND_COLOR);

            setOpaque(true);
            add(buildToolbar());
            holderPanel = new JPanel(new MigLayout("", "0[grow,fill]0", "0[grow,fill]0"));
            holderPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            holderPanel.add(wrappedPanel);
            add(holderPanel);
            toggle();
        }

        /**
         * The previous title is removed from the toolbar before the new one is appended, so the
         * toolbar never holds two titles. The supplier must return a component here, since setFont
         * is called on it directly.
         */
        void updateTitleLabel() {
            if(titleLabel != null) {
                toolbar.remove(titleLabel);
            }
            this.titleLabel = labelSupplier.apply(wrappedPanel);
            this.titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
            this.titleLabel.setEnabled(licenseOk());
            toolbar.addFixed(titleLabel);
            if(licenseOk()) {
                titleLabel.addMouseListener(mouseAdapter);
            }
            revalidate();
            toolbar.revalidate();
        }

        /**
         * Runs from the constructor before holderPanel exists, and sets the toolbar, both icons
         * and toggleButton that updateTitleLabel and toggle rely on.
         */
        protected JXToolBar buildToolbar() {
            toolbar = UISupport.createToolbar();
            toolbar.setBorder(null);
            minusIcon = UISupport.createImageIcon("/arrow-expanded.png");
            plusIcon = UISupport.createImageIcon("/arrow-collapsed.png");
            toggleButton = new JLabel(minusIcon);
            toggleButton.setBorder(null);
            toolbar.addFixed(toggleButton);
            toolbar.addSpace(3);
            updateTitleLabel();
            if(licenseOk()) {
                toggleButton.addMouseListener(mouseAdapter);
                toolbar.addMouseListener(mouseAdapter);
            }
            String tooltip = wrappedPanel.getName();
            if (tooltip != null) {
                titleLabel.setToolTipText(tooltip);
            }
            return toolbar;
        }


        /**
         * Returns true, so titles stay enabled and the click listener is attached to the arrow,
         * the toolbar and the title.
         */
        protected boolean licenseOk() {
            return true;
        }

        /**
         * The plus icon means collapsed, so a click on a collapsed section opens it and any other
         * click closes it.
         */
        protected void toggle() {
            if (toggleButton.getIcon() == plusIcon) {
                showContent();
            } else {
                hideContent();
            }
        }

        /**
         * Returns early when the section is already open, so repeated calls from setCurrentItem
         * change nothing.
         */
        public void showContent() {
            if (toggleButton.getIcon() == minusIcon) {
                return;
            }
            toggleButton.setIcon(minusIcon);
            revalidateComponent(wrappedPanel, true);
        }

        public void hideContent() {
            if (toggleButton.getIcon() == plusIcon) {
                return;
            }
            toggleButton.setIcon(plusIcon);
            revalidateComponent(wrappedPanel, false);
        }

        /**
         * Switches both the component's visibility and whether holderPanel is a child of the
         * section. It then revalidates the section and its parent so the outer stack is laid out
         * again; a null component changes nothing.
         */
        private void revalidateComponent(Item component, boolean visible) {
            if (component != null) {
                component.setVisible(visible);
                if (visible) {
                    add(holderPanel);
                } else {
                    remove(holderPanel);
                }
                revalidate();
                if (getParent() != null) {
                    getParent().revalidate();
                }
            }
        }
    }
}
