package com.welvitro.servicev.view;

import javax.swing.JPanel;

/**
 * A see-through panel that groups the controls of one setting inside a larger form.
 */
public class GroupPanel extends JPanel {
    public GroupPanel() {
        // Not opaque, so the enclosing form's background shows through.
        setOpaque(false);
    }
}
