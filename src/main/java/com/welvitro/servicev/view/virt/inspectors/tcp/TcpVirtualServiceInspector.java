/*
 * Builds a panel with one label showing the TCP virt's URL and returns it as a Releasable whose
 * release removes the label.
 */
package com.welvitro.servicev.view.virt.inspectors.tcp;

import com.eviware.soapui.model.Releasable;
import com.welvitro.servicev.core.virt.tcp.LocalTcpVirtItem;

import groovy.swing.SwingBuilder;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Extra information of a TCP virt: the address it listens on.
 */
public class TcpVirtualServiceInspector {
    private final LocalTcpVirtItem virtItem;

    public TcpVirtualServiceInspector(LocalTcpVirtItem virtItem) {
        this.virtItem = virtItem;
    }

    public Releasable build(SwingBuilder swingBuilder) {
        // A local class lets the returned panel be a JPanel and a Releasable at once; release
        // empties it.
        class InformationPanel extends JPanel implements Releasable {
            @Override
            public void release() {
                removeAll();
            }
        }
        InformationPanel panel = new InformationPanel();
        // The URL is read once at build time, so the label does not follow later changes.
        panel.add(new JLabel("Address: " + virtItem.getUrl()));
        return panel;
    }
}
