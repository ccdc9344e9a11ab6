/*
 * Panel showing a message label followed by a link label. Clicking the link opens urlValue in the
 * default browser, and its context menu copies urlValue to the clipboard. All three strings are
 * fixed at construction, and build runs from the constructor.
 */
package com.welvitro.ready.license.ui.views;

import com.welvitro.ready.ui.swing.JLabelBuilder;
import com.welvitro.ready.ui.swing.JLinkLabelBuilder;
import com.welvitro.ready.ui.swing.JPopupMenuBuilder;
import com.welvitro.ready.util.PlatformUtils;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.net.URI;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseURLClickablePanel extends JPanel {
    private final String message;
    private final String urlValue;
    private final String linkText;

    private final JLabelBuilder labelBuilder = new JLabelBuilder();
    private final JLinkLabelBuilder linkLabelBuilder = new JLinkLabelBuilder();
    private final JPopupMenuBuilder popupMenuBuilder = new JPopupMenuBuilder();

    private static final Logger logger = LoggerFactory.getLogger(LicenseURLClickablePanel.class);

    public LicenseURLClickablePanel(String message, String linkText, String urlValue) {
        this.message = message;
        this.linkText = linkText;
        this.urlValue = urlValue;
        build();
    }

    private void openURL() {
        try {
            // String.format with no arguments returns the text with format escapes applied, so
            // "%%" becomes "%" and a lone "%" throws. That exception, a bad URI and a failed
            // browser launch are all caught below and logged at debug level only, so the click
            // then has no visible effect.
            URI candidateBuyURI = new URI(String.format(urlValue));
            PlatformUtils.openDefaultBrowser(candidateBuyURI);
        } catch (Exception e) {
            logger.debug("Failed to open URL: " + urlValue, e);
        }
    }

    private void copyURL() {
        // Copies urlValue as given, without the format step used for opening.
        StringSelection stringSelection = new StringSelection(urlValue);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
    }

    private void build() {
        // Single column and row with zero insets; message and link are added in that order.
        setLayout(new MigLayout("", "0[]0", "0[]0"));
        labelBuilder.withText(message).addTo(this);
        JPopupMenu buyPopupMenu =
                popupMenuBuilder.withMenuItem("Copy link address", this::copyURL).build();
        linkLabelBuilder.
                withAction(this::openURL).
                withText(linkText).
                withComponentPopupMenu(buyPopupMenu).
                addTo(this);
    }
}
