/*
 * Lets the user choose how a license is activated (online, online through a proxy, or offline),
 * shows a matching card of extra controls, and records the choice in the shared wizard data.
 * Before building the UI, the constructor waits up to two seconds for the activation-server
 * availability result and uses it to pick a default method. The offline card shows an activation
 * text produced by jProdLicenseLogic, with a button that copies it to the clipboard. If that text
 * cannot be produced, the step falls back to the online card and disables Next. On commit it
 * records or clears a pending offline activation in user preferences and may reset the
 * installed-license flag. getNextStepId then routes to the offline completion step or to the
 * contact-information step.
 */
package com.welvitro.ready.license.ui.wizard.install;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.ready.license.analytics.ReadyApiProductInfo;
import com.welvitro.ready.license.ui.views.ActivationMethod;
import com.welvitro.ready.license.ui.views.LicenseURLClickablePanel;
import com.welvitro.ready.license.ui.views.ProxyInformationPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.swing.JLabelBuilder;
import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.ready.ui.swing.style.JPanelStyle;
import com.welvitro.ready.ui.swing.style.textarea.SimpleTextAreaStyle;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;

import java.awt.CardLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.concurrent.TimeUnit;
import java.util.prefs.BackingStoreException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ActivationOptionsStep extends InstallLicenseBaseStep {
    public static final String STEP_ID = "ACTIVATION_OPTIONS_STEP_ID";

    /**
     * Card names under which the three extra panels are registered in extraPanel. OFFLINE_EXTRA is
     * also reused as the panel constraints in OfflineFormStyle.
     */
    protected static final String ONLINE_EXTRA = "ONLINE_EXTRA";
    protected static final String PROXY_EXTRA = "PROXY_EXTRA";
    protected static final String OFFLINE_EXTRA = "OFFLINE_EXTRA";

    private static final Logger log = LoggerFactory.getLogger(ActivationOptionsStep.class);

    private JPanel extraPanel;
    private CardLayout extraPanelCardLayout;
    private JTextArea activationTextArea;

    /**
     * setDefaultActivationMethod runs before doBuild so that wizardData.activationMethod is
     * already set when the radio buttons take their initial selection from it.
     */
    ActivationOptionsStep(InstallLicenseWizardData wizardData) {
        super(STEP_ID, getStepCaption(wizardData), "Activation Options", wizardData);
        setDefaultActivationMethod();
        doBuild();
    }

    /**
     * Static so it can be called inside the super(...) call, before the instance exists. A module
     * being licensed takes priority over the product name. For example, a module whose modern name
     * is X yields "Activate X License".
     */
    private static String getStepCaption(InstallLicenseWizardData wizardData) {
        if (wizardData.licensedModule != null) {
            return String.format("Activate %s License", wizardData.licensedModule.getModernName());
        } else {
            ProductInfo productInfo = ReadyApiProductInfo.getInstance();
            return String.format("Activate %s License", productInfo.getName());
        }
    }

    /**
     * Blocks for at most 2 seconds. A timeout, interruption or failed result is swallowed and
     * leaves the flag false, so any doubt about the server defaults to OFFLINE.
     */
    private void setDefaultActivationMethod() {
        boolean isActivationServerAvailable = false;
        try {
            isActivationServerAvailable = wizardData.isActivationServerAvailable.get(2L, TimeUnit.SECONDS);
        } catch (Exception e) {
            // we have not received reply
        }
        wizardData.activationMethod = isActivationServerAvailable ? ActivationMethod.ONLINE : ActivationMethod.OFFLINE;
    }

    /**
     * cardName must be one of the three names registered in buildExtraForms.
     */
    private void showExtraPanel(String cardName) {
        extraPanelCardLayout.show(extraPanel, cardName);
    }

    /**
     * Does nothing unless the offline method is chosen. Otherwise the license logic fills
     * activationTextArea with the activation message. A false result switches the visible card to
     * the online one and disables Next, while wizardData.activationMethod stays OFFLINE. This
     * method is called both from the Offline radio button and from activate().
     */
    private void updateOfflineActivation() {
        if (wizardData.activationMethod != ActivationMethod.OFFLINE) {
            return;
        }
        if (!jProdLicenseLogic.updateOfflineActivationMessage(activationTextArea)) {
            extraPanelCardLayout.show(extraPanel, ONLINE_EXTRA);
            wizardData.getWizardController().setNextEnabled(false);
        }
    }

    @Override
    protected void build() {
        super.build();
        setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        // A single full-width column with two rows: the radio-button form, then the extra panel,
        // which grows to fill the remaining height below a 16 px gap.
        setLayout(new MigLayout("wrap", "0[grow, fill]0", "0[]16[grow, fill]0"));

        JPanel activationTypeForm = panelBuilder.withLayout(new MigLayout("wrap", "0[]0",
                        "8[]0[]8[]0[]8[]0[]8"))
                .addTo(this);
        activationTypeForm.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        // The group keeps the three radio buttons mutually exclusive. "Online with Proxy" is never
        // preselected, because the default method is only ever ONLINE or OFFLINE.
        ButtonGroup activationMethodsButtonGroup = new ButtonGroup();
        customRadioButtonBuilder.withText("Online")
                .withSelected(wizardData.activationMethod == ActivationMethod.ONLINE)
                .withButtonGroup(activationMethodsButtonGroup)
                .withActionListener(e -> {
                    // Each listener follows the same order: store the method, switch the card,
                    // then ask the controller to refresh its buttons.
                    log.debug("{}: Online activation selected", "Install License");
                    wizardData.activationMethod = ActivationMethod.ONLINE;
                    showExtraPanel(ONLINE_EXTRA);
                    wizardController.updateButtons();
                }).addTo(activationTypeForm);
        labelBuilder.withText("If you have Internet access.")
                .withForeground(GlobalStyles.subtleInformationColor())
                .addTo(activationTypeForm, "gapleft 18");

        customRadioButtonBuilder.withText("Online with Proxy")
                .withSelected(false)
                .withButtonGroup(activationMethodsButtonGroup)
                .withActionListener(e -> {
                    log.debug("{}: Online activation with proxy selected", "Install License");
                    wizardData.activationMethod = ActivationMethod.PROXY;
                    showExtraPanel(PROXY_EXTRA);
                    wizardController.updateButtons();
                }).addTo(activationTypeForm);
        labelBuilder.withText("If you need to use a proxy for Internet access.")
                .withForeground(GlobalStyles.subtleInformationColor())
                .addTo(activationTypeForm, "gapleft 18");

        customRadioButtonBuilder.withText("Offline")
                .withSelected(wizardData.activationMethod == ActivationMethod.OFFLINE)
                .withButtonGroup(activationMethodsButtonGroup)
                .withActionListener(e -> {
                    log.debug("{}: Offline activation selected", "Install License");
                    wizardData.activationMethod = ActivationMethod.OFFLINE;
                    showExtraPanel(OFFLINE_EXTRA);
                    wizardController.updateButtons();
                    // Runs after updateButtons, so a Next button disabled by a failed offline
                    // message is the last button state set here.
                    updateOfflineActivation();
                }).addTo(activationTypeForm);
        labelBuilder.withText("If you don't have Internet access.")
                .withForeground(GlobalStyles.subtleInformationColor())
                .addTo(activationTypeForm, "gapleft 18");

        buildExtraForms(this);
        showExtraPanel(ONLINE_EXTRA);
    }

    /**
     * Copies whatever the activation text area currently holds. Passing a null owner means no
     * callback fires when another application later takes over the clipboard.
     */
    private class CopyTextToClipboardAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            StringSelection stringSelection = new StringSelection(activationTextArea.getText());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection, null);
        }
    }

    /**
     * Creates the three cards: an empty online panel, a proxy panel bound to
     * wizardData.proxyInformation, and the offline panel. It also assigns extraPanelCardLayout and
     * activationTextArea, which showExtraPanel, updateOfflineActivation and the copy action use.
     * So this method must run before any of them.
     */
    private void buildExtraForms(JPanel parentPanel) {
        extraPanelCardLayout = new CardLayout();
        extraPanel = panelBuilder.withLayout(extraPanelCardLayout).addTo(parentPanel);
        extraPanel.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);

        JPanel onlineFormPanel = panelBuilder.withLayout(GlobalStyles.growFillLayout()).addTo(extraPanel, ONLINE_EXTRA);
        onlineFormPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        ProxyInformationPanel proxyPanel = new ProxyInformationPanel(wizardData.proxyInformation);
        extraPanel.add(proxyPanel, PROXY_EXTRA);

        JPanel offlineFormPanel = panelBuilder.withPanelStyle(new OfflineFormStyle()).addTo(extraPanel, OFFLINE_EXTRA);
        labelBuilder.withText("Offline Activation")
                .withFont(GlobalStyles.regularBoldFont())
                .addTo(offlineFormPanel);
        offlineFormPanel.add(new LicenseURLClickablePanel("Please go to URL and fill with the License Number and Activation Key: ",
                "https://activation.vendor.example/offline/activate.html",
                "https://activation.vendor.example/offline/activate.html"));
        // Read-only, 65 columns by 5 rows. The text is written only through
        // updateOfflineActivation.
        activationTextArea = textAreaBuilder.withColumns(65).withRows(5).withEditable(false).build();
        activationTextArea.setBackground(SimpleTextAreaStyle.BACKGROUND_COLOR);
        scrollPaneBuilder.withViewportView(activationTextArea).addTo(offlineFormPanel);

        Button copyActivationTextButton = ButtonFactory.createDesktopWhiteButton(new CopyTextToClipboardAction());
        copyActivationTextButton.withText("Copy Text to Clipboard");
        offlineFormPanel.add(copyActivationTextButton);

        JPanel importantInformationPanel = panelBuilder.withLayout(new MigLayout("", "0[]4[]0", ""))
                .addTo(offlineFormPanel);
        labelBuilder.withText("Important:")
                .withFont(GlobalStyles.regularBoldFont())
                .addTo(importantInformationPanel);
        labelBuilder.withText("once you received a file, please click Next and complete the activation. " +
                        "Otherwise, your license may be lost.")
                .addTo(importantInformationPanel);
    }

    @Override
    public String getCaption() {
        return getStepCaption(wizardData);
    }

    @Override
    public void activate() {
        // Re-evaluates the offline activation text each time the step is shown. This is a no-op
        // unless the offline method is selected.
        updateOfflineActivation();
    }

    @Override
    public String getNextStepId(String currentStep) {
        // Only OFFLINE goes to the offline completion step. Both ONLINE and PROXY continue to the
        // contact-information step.
        if (wizardData.activationMethod == ActivationMethod.OFFLINE) {
            return "COMPLETE_OFFLINE_ACTIVATION_STEP_ID";
        } else {
            return CompleteActivationStep.STEP_ID;
        }
    }

    @Override
    public boolean isFinishVisible(String currentStep) {
        // Hides Finish while this step is the current one.
        return !isStepId(currentStep);
    }


    @Override
    public boolean commit(String currentStep) {
        // Acts only when committing this step; every path returns true. If a pending offline
        // license id exists, choosing offline registers it in user preferences and any other
        // method unregisters it. Preference store failures are only logged.
        if (isStepId(currentStep)) {
            if (StringUtils.hasContent(wizardData.pendingOfflineActivationLicenseId)) {
                if (wizardData.activationMethod == ActivationMethod.OFFLINE) {
                    try {
                        wizardData.userPreferences.registerPendingOfflineActivation(wizardData.pendingOfflineActivationLicenseId);
                    } catch (BackingStoreException e) {
                        log.warn("Unable to register license pending offline activation", e);
                    }
                } else {
                    try {
                        wizardData.userPreferences.unregisterPendingOfflineActivation(wizardData.pendingOfflineActivationLicenseId);
                    } catch (BackingStoreException e) {
                        log.warn("Unable to unregister license pending offline activation", e);
                    }
                }
            }

            // The installed-license flag is cleared only for an online or proxy activation that is
            // not resuming a pending offline or online activation.
            if (wizardData.activationMethod != ActivationMethod.OFFLINE &&
                    wizardData.installLicenseMode != InstallLicenseMode.PENDING_OFFLINE_ACTIVATION &&
                    wizardData.installLicenseMode != InstallLicenseMode.PENDING_ONLINE_ACTIVATION) {
                wizardData.isLicenseFileInstalled = false;
            }
        }
        return true;
    }

    /**
     * Style for the offline card: a wrapping layout with 8 px margins and a one-pixel border in
     * the default border color. Its constraints equal the OFFLINE_EXTRA card name.
     */
    static class OfflineFormStyle extends JPanelStyle {
        OfflineFormStyle() {
            layout = new MigLayout("wrap", "8[]8", "8[]8[]8[]4[]8[]8");
            constraints = OFFLINE_EXTRA;
            border = BorderFactory.createMatteBorder(1, 1, 1, 1, GlobalStyles.getDefaultBorderColor());
        }
    }
}
