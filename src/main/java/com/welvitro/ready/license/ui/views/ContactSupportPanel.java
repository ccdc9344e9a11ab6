/*
 * Swing panel with a support message followed by a clickable support link; the link's context menu
 * copies its address to the system clipboard. The constructor flag chooses the message. When it is
 * true, the message names the offline activation page and wraps, so the link starts the next row.
 * When it is false, a shorter message and the link share one row.
 */
package com.welvitro.ready.license.ui.views;

import com.eviware.soapui.support.SoapUITools;
import com.welvitro.ready.ui.swing.JLabelBuilder;
import com.welvitro.ready.ui.swing.JLinkLabelBuilder;
import com.welvitro.ready.ui.swing.JPopupMenuBuilder;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

public class ContactSupportPanel extends JPanel {
    private final JLabelBuilder labelBuilder = new JLabelBuilder();
    private final JLinkLabelBuilder linkLabelBuilder = new JLinkLabelBuilder();
    private final JPopupMenuBuilder popupMenuBuilder = new JPopupMenuBuilder();
    /**
     * The initializer value is always replaced by the constructor argument before build reads it.
     */
    private boolean completedOfflineActivationStep = true;

    public ContactSupportPanel(boolean completedOfflineActivationStep) {
        this.completedOfflineActivationStep = completedOfflineActivationStep;
        // Zero insets around the single column and row, so the text sits flush with the
        // surrounding layout.
        setLayout(new MigLayout("", "0[]0", "0[]0"));
        build();
    }

    private void copySupportLink() {
        // Same address the link opens, written out a second time; keep the two in step.
        StringSelection stringSelection = new StringSelection("https://support.vendor.example/message/?prod=ReadyAPI");
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
    }

    private void build() {
        JPopupMenu popupMenu =
                popupMenuBuilder.withMenuItem("Copy link address", this::copySupportLink).build();
        if (completedOfflineActivationStep) {
            labelBuilder.withText("If you can not download a file from https://activation.vendor.example/offline/activate.html,"
                    + " please contact the").addTo(this, "wrap, spanx 2");
        } else {
            labelBuilder.withText("If you encounter any problems, please contact the ").addTo(this, "spanx 1");
        }
        // Added last, so it follows whichever message label the flag chose.
        linkLabelBuilder.
                withAction(() -> SoapUITools.openURL("https://support.vendor.example/message/?prod=ReadyAPI")).
                withText("Vendor Support Team.").
                withComponentPopupMenu(popupMenu).
                addTo(this);
    }
}
