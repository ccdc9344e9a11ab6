/*
 * Offline license install dialog: it shows read-only lock data, with a button that copies it to
 * the clipboard, and an editable area where the user pastes the offline license data received
 * back. The constructor builds the UI through doBuild and only then fills in the lock data,
 * because lockDataTextArea exists only after buildContent has run. getLicenseKey returns the
 * pasted text as typed, with no trimming or validation.
 */
package com.welvitro.ready.license.ui;

import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.slm.tokens.client.FingerprintToken;
import com.welvitro.ready.slm.tokens.license.LicenseKeyImportData;
import com.welvitro.ready.license.ui.views.LicenseStyles;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class InstallLicenseKeyDialog extends BaseLicenseKeyDialog
{
   /**
    * Both are created in buildContent and stay null until doBuild runs.
    */
   private JTextArea lockTokenTextArea, lockDataTextArea;

   public InstallLicenseKeyDialog(Window parent, Supplier<FingerprintToken> fingerprintTokenSupplier, List<LicensedModule> licensedModuleList )
   {
      super(parent, "Install Offline License", "Use the settings below to acquire and install your offline license.");
      doBuild();
      // Must come after doBuild, or lockDataTextArea would still be null.
      updateLockDataTextArea(fingerprintTokenSupplier, licensedModuleList);
   }

   private void updateLockDataTextArea(Supplier<FingerprintToken> fingerprintTokenSupplier, List<LicensedModule> licensedModuleList) {
      // Maps each module to its SLM product id and keeps list order; an empty module list gives an
      // empty id list.
      ArrayList<Integer> listOfModuleIds = licensedModuleList.stream().map(LicensedModule::getSlmProductId).
              collect(Collectors.toCollection(ArrayList::new));

      // Receives the supplier itself rather than a token, and the displayed text is whatever
      // LicenseKeyImportData.toString produces.
      LicenseKeyImportData licenseKeyImportData = new LicenseKeyImportData(fingerprintTokenSupplier, listOfModuleIds);
      lockDataTextArea.setText(licenseKeyImportData.toString());
   }

   @Override
   protected void buildContent() {
      // Two stacked rows: first the lock data to hand over, then the area for the returned license
      // data.
      JPanel contentPanel = panelBuilder.withPanelStyle(new LicenseStyles.TwoRowsContentPanelStyle()).withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR).addTo(this);

      JPanel keyDataPanel = panelBuilder.withPanelStyle(new LicenseStyles.PanelWithHeaderStyle(4)).withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR).addTo(contentPanel);

      labelBuilder.withText("Pass this data to your license administrator to acquire an offline license:").
              withBorder(BorderFactory.createEmptyBorder()).addTo(keyDataPanel);
      // Two columns, with the text column growing and the second sized to the button; two rows,
      // with the text area growing, then a 4px gap and the button row.
      JPanel lockDataPanel = panelBuilder.withLayout(new MigLayout("wrap", "0[grow, fill]0[]0", "0[grow, fill]4[]0")).withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR).
              addTo(keyDataPanel);

      // Line wrap with word wrap off breaks lines at any character, so one long unbroken string
      // still wraps within the width.
      lockDataTextArea = textAreaBuilder.withLineWrap(true).withWrapStyleWord(false).withEditable(false).build();
      // "span 2" lets the scroll pane cover both columns of the first row.
      scrollPaneBuilder.withViewportView(lockDataTextArea).addTo(lockDataPanel, "span 2");

      // "cell 1 1" puts the copy button in the second column of the second row, under the right
      // edge of the text area.
      buttonBuilder.withButtonStyle(ButtonStyle.PREFERENCE).withText(COPY_TEXT_BUTTON).
              withActionListener(event -> {
         // Reads the area's current text at click time.
         StringSelection stringSelection = new StringSelection(lockDataTextArea.getText());
         Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
      }).addTo(lockDataPanel, "cell 1 1");

      JPanel lockTokenPanel = panelBuilder.withPanelStyle(new LicenseStyles.PanelWithHeaderStyle(4)).addTo(contentPanel);

      labelBuilder.withText("Enter your offline license data here:").withBorder(BorderFactory.createEmptyBorder()).addTo(lockTokenPanel);
      lockTokenTextArea = textAreaBuilder.withBackground(GlobalStyles.JUndoableTextArea.BACKGROUND_COLOR).withLineWrap(true).build();
      scrollPaneBuilder.withViewportView(lockTokenTextArea).addTo(lockTokenPanel);
   }

   /**
    * Returns the raw pasted text, which is an empty string if nothing was entered.
    */
   public String getLicenseKey() {
      return lockTokenTextArea.getText();
   }
}
