/*
 * A three-step Swing wizard that backs up the current license to a ZIP file and then deactivates
 * it online, through a proxy, or offline. A CardLayout on contentPanel switches between the
 * STEP_1, STEP_2 and OFFLINE_SUMMARY cards, and the Back, Next, Finish and Cancel buttons drive
 * those switches and their step labels. The radio buttons and the path field write selectedMethod,
 * exportLicense and exportFilePath, and Finish reads them to choose the offline or the online
 * routine. The offline routine shows the summary card with the server's deactivation message and
 * deletes the local license. The online routine exports, calls the deactivate action and, for the
 * proxy method, restores the proxy afterwards. The view also listens on the event bus for license
 * changes to this module.
 */
package com.welvitro.ready.license.ui.wizard.uninstall;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.license.action.DeactivateLicenseAction;
import com.welvitro.ready.license.action.DeactivationStatusChecker;
import com.welvitro.ready.license.action.DefaultDeactivationStatusChecker;
import com.welvitro.ready.license.action.ExportLicenseAction;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.proxy.ProtectionProxyHandler;
import com.welvitro.ready.license.ui.DeactivateLicenseDialog;
import com.welvitro.ready.license.ui.LicenseViewFactory;
import com.welvitro.ready.license.ui.callback.LicenseManagerViewHandler;
import com.welvitro.ready.license.ui.views.ProxyInformation;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.panels.NotificationPanel;
import com.welvitro.ready.ui.panel.ReadyApiModulePanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.PreferenceStyle;
import com.welvitro.ready.ui.style.gradient.GradientLabel;
import com.welvitro.ready.ui.swing.TextAreaFactory;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.LabelFactory;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.engio.mbassy.listener.Handler;
import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportAndDeactivateLicenseView extends ReadyApiModulePanel implements DocumentListener {
   /**
    * Card keys for contentPanel. The code below passes the same literal strings to
    * CardLayout.show, so renaming a value here without changing those literals breaks the
    * navigation.
    */
   public static final String OFFLINE_SUMMARY = "OFFLINE_SUMMARY";
   public static final String STEP_1 = "STEP_1";
   public static final String STEP_2 = "STEP_2";
   private static final Logger log = LoggerFactory.getLogger(ExportAndDeactivateLicenseView.class);
   /**
    * Card keys for the extra panel under the method radio buttons: an empty card for Online and
    * Offline, and the proxy settings card for Online with Proxy.
    */
   private static final String EMPTY_EXTRA = "EMPTY_EXTRA";
   private static final String PROXY_EXTRA = "PROXY_EXTRA";
   /**
    * Shown in the notification area of the offline summary card, which appears only after the
    * local license has been deleted.
    */
   private static final String OFFLINE_DEACTIVATION_WARNING = "Warning: Your license has been deactivated locally." +
           StringUtils.NEWLINE +
           "To complete the deactivation, access the below link to deactivate it on Acme License Server." +
           StringUtils.NEWLINE +
           "Otherwise, you will be unable to activate the license again.";
   private final String homeDir = System.getProperty("user.home");
   private final Runnable onCancel;
   private final DeactivationStatusChecker deactivationStatusChecker = new DefaultDeactivationStatusChecker();
   private final NotificationPanel notificationArea = new NotificationPanel();
   private final LicenseViewFactory licenseViewFactory;
   private final ExportLicenseAction exportLicenseAction;
   private final DeactivateLicenseAction deactivateLicenseAction;
   private final LicenseManagerViewHandler callbackHolder;
   private final LicenseManagerService licenseManagerService;
   private final ProtectionProxyHandler protectionProxyHandler;
   private final ProxyInformation proxyInformation;
   /**
    * Export target, kept in sync with the path text field through the DocumentListener callbacks
    * and with the Browse dialog. With user.home "/home/u" and a "/" separator it starts as
    * "/home/u/licenses.zip". With no home directory it starts as a hint text rather than a usable
    * path.
    */
   String exportFilePath = StringUtils.hasContent(homeDir) ? homeDir + File.separator + "licenses.zip" :
           "Path to License File";
   private JTextArea offlineMessageArea;
   private JTextField licenseFilePathTextField;
   /**
    * Set once in the constructor by selectDefaultMethod, then changed only by the method radio
    * buttons. It is read by Next, Finish and both deactivation routines.
    */
   private Method selectedMethod;
   /**
    * Mirrors the backup radio buttons. Its true default matches "Save a backup" being preselected.
    */
   private boolean exportLicense = true;
   private CardLayout contentStyleCardLayout;
   private JPanel contentPanel;
   private JPanel fileChooserPanel;
   private GradientLabel step1Label;
   private GradientLabel step2Label;
   private GradientLabel step3Label;
   private JButton backButton;
   private JButton nextButton;
   private JButton finishButton;
   private JButton cancelButton;

   public ExportAndDeactivateLicenseView(LicenseViewFactory licenseViewFactory,
                                         ProtectionProxyHandler protectionProxyHandler,
                                         ExportLicenseAction exportLicenseAction,
                                         DeactivateLicenseAction deactivateLicenseAction,
                                         LicenseManagerService licenseManagerService,
                                         LicenseManagerViewHandler callbackHolder,
                                         Runnable onCancel) {
      this.onCancel = onCancel;
      this.licenseViewFactory = licenseViewFactory;
      this.licenseManagerService = licenseManagerService;
      this.exportLicenseAction = exportLicenseAction;
      this.deactivateLicenseAction = deactivateLicenseAction;
      this.setLayout(GlobalStyles.growFillLayout());
      this.callbackHolder = callbackHolder;
      this.protectionProxyHandler = protectionProxyHandler;
      this.proxyInformation = this.protectionProxyHandler.getProxyInformation();
      // Registering makes the @Handler methods below receive license messages, including the
      // LicenseLostMessage this view posts itself after deactivating.
      EventBus.getEventBus().register(this);
      // Runs ahead of doBuild, because createRadioButtonPanel reads selectedMethod to preselect a
      // radio button. This call can block the constructor for up to two seconds while the server
      // probe runs.
      this.selectDefaultMethod();
      this.doBuild();
   }

   private static JLabel createActivationHelpLink() {
      return UISupport.createLabelLink("/general-info/licensing/deactivate/index.html", "Learn about license " +
              "deactivation");
   }

   /**
    * Runs only if the checker accepts the deactivation. The backup is exported before
    * deleteExistingLicense, while the license still exists. The summary, which fetches the offline
    * deactivation message, is also shown before the deletion. Any exception is only logged, so a
    * failure partway can leave the summary card visible without the lost-license event being
    * posted.
    */
   private void backupAndDeactivateOffline() {
      try {
         if (this.deactivationStatusChecker.deactivationAccepted(this.licenseManagerService)) {
            this.performLicenseExport();
            this.showOfflineSummary();
            this.licenseManagerService.deleteExistingLicense();
            LicensedModule originLicensedModule = this.licenseManagerService.getOriginLicensedModule();
            EventBus.getEventBus().postAsync(new LicenseLostMessage(originLicensedModule.name(),
                    LicenseLostMessage.Reason.LICENSE_DEACTIVATED));
         }
      } catch (Exception e) {
         log.error("Error during offline deactivation!", e);
      }
   }

   /**
    * The proxy is configured before the export, so both the export and the deactivation run with
    * it, and the finally block restores it whatever happens. The backup is written even when
    * perform then returns false. In that case no message is shown and the wizard stays open. On
    * success, the wizard is left through onCancel, the same callback the Cancel button uses.
    */
   private void backupAndDeactivateOnline() {
      try {
         if (Method.PROXY == this.selectedMethod) {
            this.protectionProxyHandler.setUpProxy(this.proxyInformation);
         }
         this.performLicenseExport();
         if (this.deactivateLicenseAction.perform(this.licenseManagerService)) {
            LicensedModule originLicensedModule = this.licenseManagerService.getOriginLicensedModule();
            String modernName = originLicensedModule.getModernName();
            UISupport.showInfoMessage("Your " + modernName + " license was successfully deactivated and " +
                    "uninstalled.", "Information");
            EventBus.getEventBus().postAsync(new LicenseLostMessage(originLicensedModule.name(),
                    LicenseLostMessage.Reason.LICENSE_DEACTIVATED));
            this.onCancel.run();
         }
      } catch (Exception e) {
         log.error("Error during license deactivation!", e);
      } finally {
         if (Method.PROXY == this.selectedMethod) {
            this.protectionProxyHandler.restore();
         }
      }
   }

   /**
    * The warning is set once here. The notification area holding it sits only on the offline
    * summary card, so users see it only after an offline deactivation.
    */
   protected Component build() {
      this.contentStyleCardLayout = new CardLayout(8, 8);
      this.notificationArea.showWarningMessage(OFFLINE_DEACTIVATION_WARNING);
      return this.createMainPanel();
   }

   private JPanel buildBackupLicenseFilePanel() {
      JPanel panel = new JPanel();
      DeactivateLicenseViewStyles.applyThreeRowFormStyle(panel);
      panel.add(LabelFactory.createHintLabel("Back Up License File"));
      panel.add(this.createLicenseRadioButtonsPanel());
      this.fileChooserPanel = this.createFileChooserPanel();
      panel.add(this.fileChooserPanel);
      return panel;
   }

   /**
    * cl is shared between the extra panel and the radio-button handlers so they can flip its
    * cards. It starts on the empty card, which matches the default, because selectDefaultMethod
    * only ever picks Online or Offline, never Proxy.
    */
   private JPanel buildDeactivationMethodPanel() {
      CardLayout cl = new CardLayout();
      JPanel panel = new JPanel();
      DeactivateLicenseViewStyles.applyTwoRowFormStyle(panel);
      panel.add(LabelFactory.createTitle("Deactivate " + this.licenseManagerService.getOriginLicensedModule()
              .getModernName() + " License"));
      JPanel extraPanel = this.createExtraPanel(cl);
      panel.add(this.createRadioButtonPanel(cl, extraPanel));
      panel.add(extraPanel);
      cl.show(extraPanel, "EMPTY_EXTRA");
      return panel;
   }

   /**
    * All three DocumentListener callbacks route to updateLicencePath, so every edit of the path
    * field is copied into exportFilePath.
    */
   @Override
   public void changedUpdate(DocumentEvent documentEvent) {
      this.updateLicencePath(documentEvent);
   }

   private JPanel createBottomPanel() {
      JPanel panel = new JPanel();
      DeactivateLicenseViewStyles.applyPushSpacedStyle(panel);
      panel.add(createActivationHelpLink());
      panel.add(this.createButtonPanel());
      return panel;
   }


   /**
    * Visibility rules: step 1 shows Next and Cancel, while step 2 shows Back, Finish and Cancel.
    * Back also hides the step 3 label, which Next shows again only for the offline method.
    */
   private JPanel createButtonPanel() {
      JPanel panel = new JPanel();
      DeactivateLicenseViewStyles.applyRightAlignedHideModeStyle(panel);
      this.backButton = ButtonFactory.createModalDialogButton(false).withText("Back");
      this.nextButton = ButtonFactory.createModalDialogButton(true).withText("Next");
      this.cancelButton = ButtonFactory.createModalDialogButton(false).withText("Cancel");
      this.finishButton = ButtonFactory.createModalDialogButton(false).withText("Finish");
      this.backButton.setVisible(false);
      this.backButton.addActionListener((event) -> {
         this.contentStyleCardLayout.show(this.contentPanel, "STEP_1");
         this.step1Label.activate();
         this.step2Label.deactivate();
         this.step3Label.setVisible(false);
         this.backButton.setVisible(false);
         this.nextButton.setVisible(true);
         this.finishButton.setVisible(false);
      });
      panel.add(this.backButton);
      this.nextButton.setVisible(true);
      // When a backup is wanted and the target exists, the user is asked to replace it, and the
      // file is deleted only on "yes". Declining, or a delete that fails after the error message,
      // still moves the wizard on to step 2 with the same path.
      this.nextButton.addActionListener((event) -> {
         File file = new File(this.exportFilePath);
         if (this.exportLicense && file.exists() &&
                 UISupport.confirm("This file already exists, would you like to replace it?",
                         "File already exists") && !file.delete()) {
            UISupport.showErrorMessage("Unable to overwrite file");
         }
         log.debug("Deactivate license view: Next clicked (method = {})", this.selectedMethod);
         this.contentStyleCardLayout.show(this.contentPanel, "STEP_2");
         this.step1Label.deactivate();
         this.step2Label.activate();
         this.backButton.setVisible(true);
         this.nextButton.setVisible(false);
         this.finishButton.setVisible(true);
         if (Method.OFFLINE == this.selectedMethod) {
            this.step3Label.setVisible(true);
         }
      });
      panel.add(this.nextButton);
      this.finishButton.setVisible(false);
      // Finish appears only on step 2 and hands control to finishDeactivation. For the offline
      // method its label reads "Next" because the summary card follows.
      this.finishButton.addActionListener(event -> {
         log.debug("Deactivate license view: Finish button clicked (method = {})", this.selectedMethod);
         this.finishDeactivation();
      });
      panel.add(this.finishButton);
      this.cancelButton.setVisible(true);
      // onCancel may be null here, hence the check. It is also reused as the exit after a
      // successful online deactivation.
      this.cancelButton.addActionListener(event -> {
                 log.debug("Deactivate license view: Cancel button clicked (method = {})", this.selectedMethod);
                 if (this.onCancel != null) {
                    this.onCancel.run();
                 }
              }
      );
      panel.add(this.cancelButton);
      return panel;
   }

   /**
    * CardLayout shows the first card added, so the wizard opens on STEP_1 without an explicit show
    * call.
    */
   private JPanel createContentPanel() {
      JPanel panel = new JPanel(this.contentStyleCardLayout);
      panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
      panel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.getDefaultBorderColor()));
      panel.add(this.buildBackupLicenseFilePanel(), "STEP_1");
      panel.add(this.buildDeactivationMethodPanel(), "STEP_2");
      panel.add(this.createOfflineSummaryPanel(), "OFFLINE_SUMMARY");
      return panel;
   }

   /**
    * Step 1 starts active, and step 2 is activated by Next. Step 3 stays hidden until the offline
    * method is chosen, because only that path has a third step.
    */
   private JPanel createContentStepsPanel() {
      JPanel panel = new JPanel();
      DeactivateLicenseViewStyles.applyWrapWithMatteBorder(panel);
      this.step1Label = new GradientLabel("1. Back Up License File", GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR,
              GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR, GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR,
              GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR, PreferenceStyle.SELECTED_ITEM_COLOR,
              PreferenceStyle.SELECTED_ITEM_COLOR);
      this.step1Label.activate();
      this.step1Label.clearFocusListeners();
      this.step1Label.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, GlobalStyles.getDefaultBorderColor()));
      panel.add(this.step1Label);
      this.step2Label = new GradientLabel("2. Deactivate License", GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR,
              GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR, GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR,
              GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR, PreferenceStyle.SELECTED_ITEM_COLOR,
              PreferenceStyle.SELECTED_ITEM_COLOR);
      this.step2Label.clearFocusListeners();
      panel.add(this.step2Label);
      this.step3Label = new GradientLabel("3. Notify Acme", GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR,
              GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR, GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR,
              GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR, PreferenceStyle.SELECTED_ITEM_COLOR,
              PreferenceStyle.SELECTED_ITEM_COLOR);
      this.step3Label.clearFocusListeners();
      this.step3Label.setVisible(false);
      panel.add(this.step3Label);
      return panel;
   }

   private JPanel createContentWrapperPanel() {
      JPanel panel = new JPanel();
      DeactivateLicenseViewStyles.applyWrapLeadingGapStyle(panel);
      panel.add(this.createContentStepsPanel());
      this.contentPanel = this.createContentPanel();
      panel.add(this.contentPanel);
      return panel;
   }

   /**
    * The proxy card is built from the same ProxyInformation instance that
    * backupAndDeactivateOnline later passes to setUpProxy.
    */
   private JPanel createExtraPanel(CardLayout cl) {
      JPanel panel = new JPanel();
      panel.setLayout(cl);
      panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
      JPanel empty = new JPanel();
      empty.setLayout(GlobalStyles.growFillLayout());
      empty.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
      panel.add(empty, "EMPTY_EXTRA");
      panel.add(this.licenseViewFactory.createProxyInformationPanel(this.proxyInformation), "PROXY_EXTRA");
      return panel;
   }

   /**
    * licenseExportClosure walks this panel's children, enabling or disabling them. It also reaches
    * one level into nested panels such as the ZIP row holding the path field and the Browse
    * button.
    */
   private JPanel createFileChooserPanel() {
      JPanel panel = new JPanel();
      DeactivateLicenseViewStyles.applyFormWithLineBorder(panel);
      panel.add(LabelFactory.createTitle("Location for license file"));
      panel.add(this.createZipPanel());
      panel.add(LabelFactory.createSubTitle("Enter a path or select a destination."), "gapleft 8");
      return panel;
   }

   /**
    * Both radio buttons route to licenseExportClosure, which greys out the file chooser and sets
    * exportLicense, so performLicenseExport skips the backup after "No".
    */
   private JPanel createLicenseRadioButtonsPanel() {
      JPanel radioButtonPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[]0[]8[]0"));
      radioButtonPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
      ButtonGroup radioButtonGroup = new ButtonGroup();
      JRadioButton saveBackup = ButtonFactory.createRadioButton("Save a backup");
      radioButtonGroup.add(saveBackup);
      saveBackup.setSelected(true);
      saveBackup.addActionListener((event) -> this.licenseExportClosure(true));
      radioButtonPanel.add(saveBackup);
      radioButtonPanel.add(LabelFactory.createSubTitle("Back up the license file on your machine."), "gapleft 18");
      JRadioButton dontSaveBackup = ButtonFactory.createRadioButton("No, I don't need a backup");
      radioButtonGroup.add(dontSaveBackup);
      dontSaveBackup.setSelected(false);
      dontSaveBackup.addActionListener((event) -> this.licenseExportClosure(false));
      radioButtonPanel.add(dontSaveBackup);
      return radioButtonPanel;
   }

   private JPanel createMainPanel() {
      JPanel mainPanel = new JPanel();
      DeactivateLicenseViewStyles.applyWrapGrowFillStyle(mainPanel);
      mainPanel.add(this.createContentWrapperPanel());
      mainPanel.add(this.createBottomPanel());
      return mainPanel;
   }

   private JPanel createOfflineMessagePanel() {
      JPanel offlineMessagePanel = new JPanel(new MigLayout("wrap", "0[]0", "0[]4[]0"));
      offlineMessagePanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
      this.offlineMessageArea = TextAreaFactory.createSimple();
      this.offlineMessageArea.setBorder(BorderFactory.createLineBorder(GlobalStyles.getDefaultBorderColor()));
      this.offlineMessageArea.setEditable(false);
      offlineMessagePanel.add(this.offlineMessageArea, "push, grow");
      Button copyToClipboard = ButtonFactory.createPreferenceButton().withText("Copy Text to Clipboard");
      // Copies whatever text the message area holds at click time, which is the offline
      // deactivation message set by showOfflineSummary.
      copyToClipboard.addActionListener((event) -> Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(this.offlineMessageArea.getText()), null));
      offlineMessagePanel.add(copyToClipboard);
      return offlineMessagePanel;
   }

   private JPanel createOfflineSummaryPanel() {
      JPanel panel = new JPanel();
      DeactivateLicenseViewStyles.applyMultiRowFormStyle(panel);
      panel.add(LabelFactory.createTitle("Notify Acme"));
      panel.add(this.notificationArea);
      // Despite its variable name, this is a link panel from the factory pointing the user to the
      // offline deactivation page.
      JPanel siteRedirectCheckbox = this.licenseViewFactory.createClickableEmailLabel("Please go to URL " +
              "to deactivate ", "https://activation.acme.example/offline/deactivate.html",
              "https://activation.acme.example/offline/deactivate.html");
      siteRedirectCheckbox.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
      panel.add(siteRedirectCheckbox);
      panel.add(this.createOfflineMessagePanel());
      JPanel contactSupportPanel = this.licenseViewFactory.createContactSupportPanel();
      contactSupportPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
      panel.add(contactSupportPanel);
      JCheckBox finishCheckbox = ButtonFactory.createCheckBox("I have received the confirmation");
      finishCheckbox.setSelected(false);
      // It toggles instead of setting from the checkbox state. This works because
      // showOfflineSummary disables Cancel, now labelled Finish, just before this card appears:
      // ticking enables it and unticking disables it again.
      finishCheckbox.addActionListener(event -> {
                 this.cancelButton.setEnabled(!this.cancelButton.isEnabled());
              }
      );
      panel.add(finishCheckbox);
      return panel;
   }

   /**
    * Each handler switches the extra card and records selectedMethod. The Offline choice shows the
    * step 3 label and relabels Finish to "Next", since a summary step follows. The online choices
    * hide it and restore "Finish".
    */
   private JPanel createRadioButtonPanel(CardLayout cl, JPanel extraPanel) {
      JPanel radioButtonPanel = new JPanel(new MigLayout("wrap", "0[]0", "8[]0[]8[]0[]8[]0[]0"));
      radioButtonPanel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
      ButtonGroup radioButtonGroup = new ButtonGroup();
      JRadioButton onlineRadioButton = ButtonFactory.createRadioButton("Online");
      radioButtonGroup.add(onlineRadioButton);
      onlineRadioButton.setSelected(Method.ONLINE == this.selectedMethod);
      onlineRadioButton.addActionListener((event) -> {
         cl.show(extraPanel, "EMPTY_EXTRA");
         this.selectedMethod = Method.ONLINE;
         this.step3Label.setVisible(false);
         this.finishButton.setText("Finish");
      });
      radioButtonPanel.add(onlineRadioButton);
      radioButtonPanel.add(LabelFactory.createSubTitle("If you have Internet access."), "gapleft 18");
      JRadioButton onlineWithProxyRadioButton = ButtonFactory.createRadioButton("Online with Proxy");
      radioButtonGroup.add(onlineWithProxyRadioButton);
      onlineWithProxyRadioButton.setSelected(Method.PROXY == this.selectedMethod);
      onlineWithProxyRadioButton.addActionListener((event) -> {
         cl.show(extraPanel, "PROXY_EXTRA");
         this.selectedMethod = Method.PROXY;
         this.step3Label.setVisible(false);
         this.finishButton.setText("Finish");
      });
      radioButtonPanel.add(onlineWithProxyRadioButton);
      radioButtonPanel.add(LabelFactory.createSubTitle("If you need to use a proxy for Internet access."), "gapleft 18");
      JRadioButton offlineRadioButton = ButtonFactory.createRadioButton("Offline");
      radioButtonGroup.add(offlineRadioButton);
      offlineRadioButton.setSelected(Method.OFFLINE == this.selectedMethod);
      offlineRadioButton.addActionListener((event) -> {
         cl.show(extraPanel, "EMPTY_EXTRA");
         this.selectedMethod = Method.OFFLINE;
         this.step3Label.setVisible(true);
         this.finishButton.setText("Next");
      });
      radioButtonPanel.add(offlineRadioButton);
      radioButtonPanel.add(LabelFactory.createSubTitle("If you don't have Internet access."), "gapleft 18");
      return radioButtonPanel;
   }

   private Component createZipPanel() {
      JPanel panel = new JPanel(new MigLayout("wrap 2", "0[grow, fill]8[r]8", "0[]0"));
      panel.setBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR);
      panel.add(this.getFilePathTextField());
      Button browseButton = ButtonFactory.createPreferenceButton().withText("Browse...");
      // Cancelling the save dialog resets the path to the home-directory default, not to the
      // previous choice. Writing the field then fires the document listener, which stores the same
      // value in exportFilePath again.
      browseButton.addActionListener((event) -> {
         String defaultPath = this.homeDir + File.separator + "licenses.zip";
         File targetFile = UISupport.getFileDialogs().saveAs(this, "Select location to export license file",
                 "zip", "ZIP (*.zip)", new File(defaultPath));
         this.exportFilePath = targetFile != null ? targetFile.getAbsolutePath() : defaultPath;
         String correctPath = this.exportFilePath;
         this.licenseFilePathTextField.setText(correctPath);
      });
      panel.add(browseButton);
      return panel;
   }

   /**
    * Online and Online with Proxy share one routine, which checks selectedMethod itself to decide
    * whether to set up and restore the proxy.
    */
   private void finishDeactivation() {
      if (Method.OFFLINE == this.selectedMethod) {
         this.backupAndDeactivateOffline();
      } else {
         this.backupAndDeactivateOnline();
      }
   }

   /**
    * Created lazily, so both createZipPanel and the field reference use a single instance. The
    * setEnabled override recolours the background, so disabling it through licenseExportClosure
    * also changes its look. The listener registration keeps exportFilePath in step with typing.
    */
   private JTextField getFilePathTextField() {
      if (this.licenseFilePathTextField == null) {
         this.licenseFilePathTextField = new JTextField() {
            @Override
            public void setEnabled(boolean enabled) {
               super.setEnabled(enabled);
               this.setBackground(enabled ? GlobalStyles.TextField.ENABLED_COLOR : GlobalStyles.TextField.DISABLED_COLOR);
            }
         };
         this.licenseFilePathTextField.setText(this.exportFilePath);
         this.licenseFilePathTextField.setBackground(GlobalStyles.TextField.ENABLED_COLOR);
         this.licenseFilePathTextField.getDocument().addDocumentListener(this);
      }
      return this.licenseFilePathTextField;
   }

    /**
     * Called by the event bus for license-lost messages, including the one this view posts after
     * deactivation.
     */
    @Handler
    public void handleLicenseLost(LicenseLostMessage message) {
        updateLicenseInformation(message);
    }

   @Handler
   public void handleLicenseUpdate(LicenseUpdatedMessage message) {
      this.updateLicenseInformation(message);
   }

   @Override
   public void insertUpdate(DocumentEvent documentEvent) {
      this.updateLicencePath(documentEvent);
   }

   /**
    * exportLicense is assigned inside the loop over the chooser panel's children, so it takes the
    * new value from the first child onward.
    */
   private void licenseExportClosure(boolean exportLicense) {
      Component[] components = this.fileChooserPanel.getComponents();
      int length = components.length;
      for (int i = 0; i < length; ++i) {
         Component component = components[i];
         if (component instanceof JPanel) {
            Component[] jPanelComponents = ((JPanel) component).getComponents();
            int innerLength = jPanelComponents.length;
            for (int j = 0; j < innerLength; ++j) {
               jPanelComponents[j].setEnabled(exportLicense);
            }
         } else {
            component.setEnabled(exportLicense);
         }

         this.exportLicense = exportLicense;
      }
   }

   /**
    * Writes the backup to exportFilePath only when the user chose to save one. It is called first
    * in both deactivation routines, before any license is removed.
    */
   private void performLicenseExport() {
      if (this.exportLicense) {
         this.exportLicenseAction.exportToFile(new File(this.exportFilePath),
                 this.licenseManagerService);
      }
   }

   @Override
   public void removeUpdate(DocumentEvent documentEvent) {
      this.updateLicencePath(documentEvent);
   }

   /**
    * Saves the offline message to the data directory as "<module name>-deactivation.txt". For a
    * module named X that is "X-deactivation.txt", overwriting any earlier file. A write failure is
    * only logged, and the message stays on screen.
    */
   private void saveToTextFile(String message) {
      try {
         String moduleName = this.licenseManagerService.getLicensedModule().name();
         FileUtils.writeStringToFile(new File(ReadyApiPaths.relativeToReadyApiDataDir(moduleName + "-deactivation" +
                 ".txt").toString()), message, StandardCharsets.UTF_8);
      } catch (IOException e) {
         log.error("Failed to write deactivation info to file", e);
      }
   }

   // Defaults to online deactivation when the license server answers within two seconds.
   void selectDefaultMethod() {
      boolean onlineAvailable = false;
       try {
         // A timeout, interruption or failed future all land in the empty catch and leave
         // onlineAvailable false, so any problem reaching the server selects Offline.
         onlineAvailable = this.callbackHolder.isServerAvailable().get(2, TimeUnit.SECONDS);
       } catch (Exception ignored) {
      }
      this.selectedMethod = onlineAvailable ?
              Method.ONLINE : Method.OFFLINE;
   }

   /**
    * The dialog is made unclosable so the window can only be left through Cancel, relabelled
    * Finish. That button stays disabled until the confirmation checkbox is ticked. Back and Finish
    * are hidden, so the deactivation cannot be undone from this card.
    */
   private void showOfflineSummary() {
      if (SwingUtilities.getWindowAncestor(this) instanceof DeactivateLicenseDialog) {
         ((DeactivateLicenseDialog) SwingUtilities.getWindowAncestor(this)).makeUnclosable();
      }

      this.step2Label.deactivate();
      this.step3Label.activate();
      this.backButton.setVisible(false);
      this.finishButton.setVisible(false);
      this.cancelButton.setText("Finish");
      this.cancelButton.setEnabled(false);
      String offlineMessage = this.licenseManagerService.getOfflineDeactivationMessage();
      this.offlineMessageArea.setText(offlineMessage);
      this.saveToTextFile(offlineMessage);
      this.contentStyleCardLayout.show(this.contentPanel, "OFFLINE_SUMMARY");
   }

   /**
    * Ignores events from any other document. It copies the raw field text, so an empty or invalid
    * path is only noticed when the export runs.
    */
   private void updateLicencePath(DocumentEvent documentEvent) {
      if (documentEvent.getDocument() == this.licenseFilePathTextField.getDocument()) {
         this.exportFilePath = this.licenseFilePathTextField.getText();
      }

   }

   /**
    * Refreshes the license display only when the message names the module this service manages.
    * Messages for other modules are ignored.
    */
   public void updateLicenseInformation(LicenseMessage message) {
      if (LicenseUtil.nameMatchesModule(message.getLicensedModuleName(), this.licenseManagerService.getLicensedModule())) {
         this.callbackHolder.showCurrentLicense();
      }

   }

}
