/*
 * Builds a panel with one label showing the JDBC virt's URL and returns it as a Releasable whose
 * release removes the label.
 */
package com.welvitro.servicev.view.virt.inspectors.jdbc;

import com.eviware.soapui.model.Releasable;
import com.welvitro.servicev.core.virt.jdbc.LocalJdbcVirtItem;

import groovy.swing.SwingBuilder;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Extra information of a JDBC virt: the address it listens on.
 */
public class JdbcVirtDetailsExtraPanel {
    private final LocalJdbcVirtItem virtItem;

    public JdbcVirtDetailsExtraPanel(LocalJdbcVirtItem virtItem) {
        this.virtItem = virtItem;
    }

    public Releasable buildWith(SwingBuilder swingBuilder) {
        // A local class lets the returned panel be a JPanel and a Releasable at once.
        class InformationPanel extends JPanel implements Releasable {
            @Override
            public void release() {
                removeAll();
            }
        }
        InformationPanel panel = new InformationPanel();
        // The URL is read once here, so the label does not follow a later change of address.
        panel.add(new JLabel("Address: " + virtItem.getUrl()));
        return panel;
    }
}
