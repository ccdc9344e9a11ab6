/*
 * Builds a dialog that shows a license token's release data to hand to a license administrator, or
 * the token's error message when that data can't be built. The constructor creates the release
 * data and at once passes it, with the license number, to the caller's storeKeyOnDisk function,
 * keeping the returned path. buildContent then shows whichever text was produced in a read-only
 * area with a copy button. OK shows the stored path in an info message before handleOk.
 */
package com.welvitro.ready.license.ui;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.slm.tokens.license.LicenseKeyReleaseData;
import com.welvitro.ready.slm.tokens.license.LicenseKeyToken;
import com.welvitro.ready.license.ui.views.LicenseStyles;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.util.function.BiFunction;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class UninstallLicenseKeyDialog extends BaseLicenseKeyDialog {
    private LicenseKeyReleaseData licenseKeyReleaseData;
    /**
     * Path returned by storeKeyOnDisk; it stays null after a rejected token, so the confirmation
     * message then prints the text null.
     */
    private String deactivationKeyFilePath;
    private String errorText;

    public UninstallLicenseKeyDialog(final Window parentWindow, final LicenseKeyToken licenseToken,
                                     final BiFunction<LicenseKeyReleaseData, String, String> storeKeyOnDisk) {
        super(parentWindow,
                "Uninstall Offline License",
                "Use the settings below to uninstall your offline license. Once you copy text to clipboard " +
                        "and click OK, license will be stored to disk."
        );

        try {
            licenseKeyReleaseData = new LicenseKeyReleaseData(licenseToken);
            // The callback runs during construction, before any content is built, so it runs
            // whether or not the user later copies the text or presses OK.
            deactivationKeyFilePath = storeKeyOnDisk.apply(licenseKeyReleaseData, licenseToken.getLicense().getLicenseNumber());
        } catch (final InvalidLicenseTokenException exception) {
            licenseKeyReleaseData = null;
            // The exception message becomes the text the dialog displays in place of the release
            // data.
            errorText = exception.getMessage();
        }
        doBuild();
    }

    @Override
    protected void buildContent() {
        JPanel panel = panelBuilder.withPanelStyle(new LicenseStyles.ContentPanelStyle(8))
                .withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR)
                .addTo(this);

        JPanel headerPanel = panelBuilder.withPanelStyle(new LicenseStyles.PanelWithHeaderStyle(4))
                .addTo(panel);

        labelBuilder.withText("Pass this data to your license administrator to return your offline " +
                "license back to the license service:")
                .withBorder(BorderFactory.createEmptyBorder())
                .addTo(headerPanel);

        // Two columns: the first grows and fills, and the second sizes to its content. The first
        // row grows and sits 4 pixels above the second. The scroll pane spans both columns of row
        // 0, and the copy button takes cell 1 1, under the right edge of the text.
        JPanel contentPanel = panelBuilder.withLayout(new MigLayout("wrap", "0[grow, fill]0[]0", "0[grow, fill]4[]0"))
                .withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR)
                .addTo(headerPanel);
        // Wrapping at any character rather than at word boundaries lets a long unbroken payload
        // fold to the area width. Because the text is not editable, the copied text is exactly
        // what was generated.
        final JTextArea payloadText = textAreaBuilder
                .withText(licenseKeyReleaseData != null ? licenseKeyReleaseData.toString() : errorText)
                .withLineWrap(true)
                .withWrapStyleWord(false)
                .withEditable(false)
                .build();

        scrollPaneBuilder.withViewportView(payloadText).addTo(contentPanel, "span 2");

        buttonBuilder
                .withButtonStyle(ButtonStyle.PREFERENCE)
                .withText("Copy Text to Clipboard")
                .withActionListener(event -> {
                    StringSelection stringSelection = new StringSelection(payloadText.getText());
                    Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
                    // A null owner means no callback arrives when another application replaces the
                    // clipboard contents.
                    clpbrd.setContents(stringSelection, null);
                })
                .addTo(contentPanel, "cell 1 1");
    }

    private void showKeySaveConfirmation() {
        UISupport.showInfoMessage(String.format("Please make sure to save the code. After closing this window, " +
                "the code will be stored in the location %s", deactivationKeyFilePath), "Save deactivation key");
        handleOk();
    }

    @Override
    protected void addOkButton(final JPanel parentPanel) {
        okButton = buttonBuilder
                .withButtonStyle(ButtonStyle.MODAL_DIALOG_PRIMARY)
                .withText("Ok")
                .withActionListener(event -> showKeySaveConfirmation())
                .withMinimalWidth(72)
                .addTo(parentPanel);
    }

    /**
     * Overridden with an empty body, so this dialog adds no cancel button.
     */
    @Override
    protected void addCancelButton(final JPanel parentPanel) {
    }
}
