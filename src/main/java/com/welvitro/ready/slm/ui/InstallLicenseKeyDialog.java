/*
 * Shows license request data, built from a fingerprint token dispatcher and the licensed product
 * ids, for the user to pass to an administrator, and collects the offline license text pasted
 * back. The constructor calls doBuild, whose buildContent creates a read-only data area and an
 * editable license area, and then fills the data area. After the dialog closes, getLicenseKey
 * returns the pasted text. The caller checks showModal's result to know whether Ok was pressed.
 */
package com.welvitro.ready.slm.ui;

import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.views.LicenseStyles;
import com.welvitro.ready.slm.SlmProduct;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;
import com.welvitro.ready.slm.tokens.license.LicenseKeyImportData;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class InstallLicenseKeyDialog extends BaseLicenseKeyDialog {
    private final FingerprintTokenDispatcher tokenDispatcher;

    private JTextArea licenseKeyArea;
    private JTextArea dataArea;

    public InstallLicenseKeyDialog(Window owner, FingerprintTokenDispatcher tokenDispatcher) {
        super(owner, "Install Offline License", "Use the settings below to acquire and install your offline license.");
        this.tokenDispatcher = tokenDispatcher;

        // populateLicenseData must follow doBuild, because dataArea is created only inside
        // buildContent.
        doBuild();
        populateLicenseData();
    }

    private void populateLicenseData() {
        // Keeps only modules whose product is not SlmProduct.None and collects their product ids.
        // An empty list is passed on unchanged.
        List<Integer> moduleIds = LicenseBootstrap.getLicenseService().getLicensedModules().stream()
                .filter(m -> m.getSlmProduct() != SlmProduct.None)
                .map(LicensedModule::getSlmProductId).collect(Collectors.toList());
        LicenseKeyImportData dispatcher = new LicenseKeyImportData(tokenDispatcher, moduleIds);
        // The text shown is whatever LicenseKeyImportData.toString produces from the dispatcher
        // and the module ids.
        dataArea.setText(dispatcher.toString());
    }

    @Override
    protected void buildContent() {
        // Two stacked sections share this panel: the request data above and the license input
        // below.
        final JPanel panel = (JPanel) this.panelBuilder
                .withPanelStyle(new LicenseStyles.TwoRowsContentPanelStyle())
                .withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR)
                .addTo(this);

        final JPanel instructionsPanel = (JPanel) this.panelBuilder
                .withPanelStyle(new LicenseStyles.PanelWithHeaderStyle(4))
                .withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR)
                .addTo(panel);

        this.labelBuilder.withText("Pass this data to your license administrator to acquire an offline license:")
                .withBorder(BorderFactory.createEmptyBorder())
                .addTo(instructionsPanel);

        // The column spec 0[grow, fill]0[]0 gives a stretching first column and a content-sized
        // second one. The rows are a stretching text row and a button row 4px below it.
        final JPanel textAreaContainer = (JPanel) this.panelBuilder
                .withLayout(new MigLayout("wrap", "0[grow, fill]0[]0", "0[grow, fill]4[]0"))
                .withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR)
                .addTo(instructionsPanel);

        // Line wrap without word wrap breaks long lines at any character.
        dataArea = (JTextArea) this.textAreaBuilder.withLineWrap(true)
                .withWrapStyleWord(false)
                .withEditable(false)
                .build();
        this.scrollPaneBuilder
                .withViewportView(dataArea)
                .addTo(textAreaContainer, "span 2");

        this.buttonBuilder
                .withButtonStyle(ButtonStyle.PREFERENCE)
                .withText(COPY_TEXT_BUTTON)
                .withActionListener(e -> {
                    StringSelection stringSelection = new StringSelection(dataArea.getText());
                    // Copies the whole data area text, with no clipboard owner to notify.
                    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
                })
                .addTo(textAreaContainer, "cell 1 1");

        final JPanel keyTextAreaContainer = (JPanel) this.panelBuilder
                .withPanelStyle(new LicenseStyles.PanelWithHeaderStyle(4))
                .addTo(panel);

        this.labelBuilder.withText("Enter your offline license data here:")
                .withBorder(BorderFactory.createEmptyBorder())
                .addTo(keyTextAreaContainer);

        licenseKeyArea = (JTextArea) this.textAreaBuilder
                .withBackground(GlobalStyles.JUndoableTextArea.BACKGROUND_COLOR)
                .withLineWrap(true)
                .build();
        this.scrollPaneBuilder
                .withViewportView(licenseKeyArea)
                .addTo(keyTextAreaContainer);
    }

    /**
     * Returns the text exactly as typed, including any surrounding whitespace, and an empty string
     * when nothing was entered.
     */
    public String getLicenseKey() {
        return licenseKeyArea.getText();
    }
}
