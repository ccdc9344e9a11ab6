package com.welvitro.servicev.view.virt;

import javax.swing.ImageIcon;

/**
 * The icons of an action button: one for an unselected row, one for a selected row.
 */
class ActionImages {
    final ImageIcon defaultIcon;
    final ImageIcon selectedIcon;

    /**
     * Neither icon is checked here, so either may be null as passed.
     */
    ActionImages(ImageIcon defaultIcon, ImageIcon selectedIcon) {
        this.defaultIcon = defaultIcon;
        this.selectedIcon = selectedIcon;
    }
}
