/*
 * Builds and drives the wizard step where the user picks a license source (online account, offline
 * file, on-premise floating server, or no license) and shows a card-switched panel for the chosen
 * source. The radio-button handlers set wizardData.licenseSource, switch the extraPanel card and
 * recompute properLicenseSourceForFinish, which gates the Finish button through isFinishEnabled.
 * After a login, a logout or an online status change, the per-module status panels are refreshed
 * from the license state manager. commit stores the chosen source in user preferences. For the
 * online and server sources it then acquires licenses inside a progress dialog, and that dialog's
 * Boolean result decides whether the wizard may finish. build must run before any update method,
 * because those methods use the card layouts and panels that build creates.
 */
package com.welvitro.ready.license.ui.wizard.install;

import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.components.ProgressDialogWithResult;
import com.welvitro.ready.support.preferences.LicenseUserPreferences;
import com.eviware.x.dialogs.Worker;
import com.eviware.x.dialogs.XProgressMonitor;
import com.welvitro.analytics.api.ProductInfo;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.LicenseUserInterface;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.analytics.ReadyApiLicenseAnalytics;
import com.welvitro.ready.license.analytics.ReadyApiProductInfo;
import com.welvitro.ready.slm.services.BaseService;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.license.slm.Notifier;
import com.welvitro.ready.license.slm.onprem.SlmOnPremOidcLicenseFlowParameters;
import com.welvitro.ready.license.util.SlmOnPremServerDetector;
import com.welvitro.ready.license.slm.saas.SlmSaasOidcLicenseFlowParameters;
import com.welvitro.ready.slm.tokens.license.License;
import com.welvitro.ready.slm.tokens.license.LicenseStatusInformation;
import com.welvitro.ready.slm.tokens.user.UserProfile;
import com.welvitro.ready.license.state.LogoutRequestEvent;
import com.welvitro.ready.license.ui.swing.CustomButtonBuilder;
import com.welvitro.ready.license.ui.wizard.install.OnlineLicenseHelper.LicenseStatusPanel;
import com.welvitro.ready.ui.style.GlobalStyles.Dialog;
import com.welvitro.ready.ui.swing.JButtonBuilder;
import com.welvitro.ready.ui.swing.style.JPanelStyle;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import static com.eviware.soapui.support.StringUtils.hasContent;
import static com.eviware.soapui.support.StringUtils.isNullOrEmpty;
import static com.welvitro.ready.license.LicenseUserInterface.UI;
import static com.welvitro.ready.license.ui.wizard.install.LicenseSource.DEFAULT;
import static com.welvitro.ready.license.ui.wizard.install.LicenseSource.FILE;
import static com.welvitro.ready.license.ui.wizard.install.LicenseSource.NO_LICENSE;
import static com.welvitro.ready.license.ui.wizard.install.LicenseSource.ONLINE;
import static com.welvitro.ready.license.ui.wizard.install.LicenseSource.SERVER;
import static com.welvitro.ready.ui.style.GlobalStyles.Common.ERROR_BACKGROUND_COLOR;
import static com.welvitro.ready.ui.style.GlobalStyles.ReadyApiStyles.Colors.WIZARD_LABEL_BLUE;
import static com.welvitro.ready.ui.style.GlobalStyles.defaultBorderColor;
import static com.welvitro.ready.ui.style.GlobalStyles.getActiveBackgroundColor;
import static com.welvitro.ready.ui.style.GlobalStyles.growFillLayout;
import static com.welvitro.ready.ui.style.GlobalStyles.regularBoldFont;
import static java.awt.BorderLayout.NORTH;
import static java.lang.Boolean.getBoolean;
import static java.lang.String.format;

/**
 * Wizard step for choosing where the license comes from.
 */
public class LocateLicenseStep extends InstallLicenseBaseStep {

    /**
     * Records failures and null results from the two progress dialogs that commit opens.
     */
    private static final Logger logger = LogManager.getLogger(LocateLicenseStep.class);

    /**
     * Step id handed to the base step; the overridden wizard callbacks below use isStepId to
     * decide whether a call concerns this step or another one.
     */
    public static final String STEP_ID = "LOCATE_LICENSE_STEP_ID";

    /**
     * Card names inside offlinePanel and serverPanel: the INSTALL or LOGIN card is shown when no
     * conflicting login or license exists, and the LOGOUT card is shown otherwise.
     */
    public static final String OFFLINE_INSTALL = "OFFLINE_INSTALL";
    public static final String OFFLINE_LOGOUT = "OFFLINE_LOGOUT";
    public static final String SERVER_LOGIN = "SERVER_LOGIN";
    public static final String SERVER_LOGOUT = "SERVER_LOGOUT";
    /**
     * Static, so every instance of this step shares one builder; each use sets style, text and
     * listener again before addTo.
     */
    private static final JButtonBuilder CUSTOM_BUTTON_BUILDER = new CustomButtonBuilder();
    /**
     * commit asks this detector whether the entered URL is an on-premise SLM server; if it is not,
     * no install is attempted and commit fails.
     */
    private final SlmOnPremServerDetector serverDetector = new SlmOnPremServerDetector();
    /**
     * Read once when the step is created; the different-source checks compare against this stored
     * value, while updateSlmOnPremLicenseStatus reads the preference again on each call.
     */
    private final String licenseSource = wizardData.userPreferences.getLicenseSource();
    private CardLayout extraPanelCardLayout;
    private JPanel extraPanel;
    private OnlineLicenseHelper onlineLicenseHelper;
    private JTextField floatingServerUrlTextField;
    /**
     * Keyed by SLM product id; buildSlmOnPremLicenseStatus fills it and
     * updateSlmOnPremLicenseStatus refreshes each panel from the current license statuses.
     */
    private HashMap<Integer, LicenseStatusPanel> slmOnPremLicenseStatus = new HashMap<>();
    private JLabel welcomeOnPremUser;
    private JPanel loggedInPanel;
    /**
     * Set to true once any status panel reports AVAILABLE, and nothing in this class sets it back;
     * it makes Finish visible for the FILE source and hides the activation button.
     */
    private boolean hasOfflineLicense = false;
    /**
     * Minimum size of the server login card, so the card keeps its size when the URL field and
     * labels are short.
     */
    private static final int CHECKOUT_PANEL_WIDTH = 500;
    private static final int CHECKOUT_PANEL_HEIGHT = 250;
    private final LicenseFacade licenseFacade;
    /**
     * False when another source is already logged in or licensed, so isFinishEnabled disables
     * Finish; it is recomputed on each radio selection, after each logout and after online status
     * changes.
     */
    private boolean properLicenseSourceForFinish = true;
    private CardLayout offlinePanelCardLayout;
    private CardLayout floatingLicenseServerCardLayout;
    private JPanel offlinePanel;
    private JPanel serverPanel;

    public LocateLicenseStep(InstallLicenseWizardData data) {
        super(STEP_ID, getStepCaption(data), "Locate License", data);
        licenseFacade = data.licenseFacade;
        doBuild();
    }

    /**
     * With one licensed module the module's modern name is used, for example a module named X
     * gives "Activate X License"; with zero or several modules the product name is used instead.
     */
    private static String getStepCaption(InstallLicenseWizardData data) {
        if (data.licensedModules.size() == 1) {
            return String.format("Activate %s License", data.licensedModules.get(0).getModernName());
        } else {
            ProductInfo instance = ReadyApiProductInfo.getInstance();
            return String.format("Activate %s License", instance.getName());
        }
    }

    /**
     * Card names are LicenseSource enum names; the FILE, SERVER and NO_LICENSE cards are
     * registered in this class, and the online helper adds its own panel to extraPanel.
     */
    private void showExtraPanel(String name) {
        extraPanelCardLayout.show(extraPanel, name);
    }

    /**
     * Builds the SERVER card: an optional overwrite warning, a login/logout card pair, the URL
     * field, a welcome panel shown when logged in, and one status panel per module.
     */
    private void buildFloatingLicenseServerPanel() {
        var serverPanelHolder = panelBuilder.withLayout(growFillLayout()).addTo(extraPanel, LicenseSource.SERVER.name());
        if (wizardData.licensedModules.size() == 1) {
            LicensedModule module = wizardData.licensedModules.get(0);
            LicenseManagerService manager = licenseFacade.getLicenseStateManager().getForModule(module);
            final var licenseInfo = manager.getLicenseInfo();
            // The warning appears only when exactly one module is being licensed and it already
            // holds a valid, fixed, non-trial license that a floating checkout would replace.
            if (manager.isLicenseValid() && licenseInfo != null && licenseInfo.isFixed() && !licenseInfo.isTrial()) {
                JPanel notificationPanel = panelBuilder.withPanelStyle(new NotificationPanelStyle()).addTo(serverPanelHolder);
                labelBuilder.withText("A valid fixed license already exists. It will be overwritten and lost if the floating license is checked out.")
                        .addTo(notificationPanel);
                labelBuilder.withText("Please uninstall and back up the fixed license first if you want to be able to use it in the future.")
                        .addTo(notificationPanel);
            }
        }
        floatingLicenseServerCardLayout = new CardLayout();
        serverPanel = panelBuilder.withLayout(floatingLicenseServerCardLayout)
                .withBorder(new MatteBorder(1, 1, 1, 1, defaultBorderColor()))
                .addTo(serverPanelHolder);
        final JPanel serverLoginPanel = panelBuilder
                .withLayout(new MigLayout("wrap", "8[grow, fill]8", "8[]8"))
                .addTo(serverPanel, SERVER_LOGIN);
        serverLoginPanel.setMinimumSize(new Dimension(CHECKOUT_PANEL_WIDTH, CHECKOUT_PANEL_HEIGHT));
        labelBuilder.withText("License server").withFont(regularBoldFont()).addTo(serverLoginPanel);
        // In unattended mode the URL comes from system properties, so the user is told only to
        // press Finish instead of being asked for an address.
        labelBuilder.withText(isSlmServerUnattended() ? "The License Server URL has been set by organization. " +
                        "Click on Finish button to proceed." :
                        "Enter the License Server address provided by your License Administrator")
                .addTo(serverLoginPanel);
        // The field starts with the URL stored in wizardData, and its listener writes every edit
        // back, so commit always reads the text currently shown.
        floatingServerUrlTextField = customTextFieldBuilder
                .withText(wizardData.floatingLicenseServerUrl)
                .withDocumentListener(new FloatingServerUrlFieldDocumentListener())
                .addTo(serverLoginPanel);
        final var serverLogoutPanel = panelBuilder
                .withLayout(new MigLayout("wrap", "8[grow, push]8", "8[]8[]8"))
                .addTo(serverPanel, SERVER_LOGOUT);
        labelBuilder
                .withText("To change license type, please release license/logout from server " +
                        "and choose the preferred licensing option.").withFont(regularBoldFont())
                .addTo(serverLogoutPanel);
        // Release posts a logout event, releases the license of each module, refreshes the
        // offline, on-premise and online status, recomputes the SERVER check and then re-enables
        // Finish.
        CUSTOM_BUTTON_BUILDER.withButtonStyle(ButtonStyle.PREFERENCE)
                .withText("Release and logout")
                .withActionListener(event -> {
                    EventBus.getEventBus().post(new LogoutRequestEvent(this));
                    wizardData.licensedModules.forEach(m -> wizardData.licenseFacade.getLicenseStateManager().releaseLicense(m));
                    // The clicked button is passed on, so once an offline license is flagged
                    // AVAILABLE that button is hidden.
                    updateOfflineLicenseStatusPanels(slmOnPremLicenseStatus, (JButton) event.getSource());
                    updateSlmOnPremLicenseStatus();
                    onlineLicenseHelper.refreshStatus();
                    properLicenseSourceForFinish = !isLoggedInOrHaveLicenseFromDifferentSource(SERVER);
                    wizardController.setFinishEnabled(true);
                })
                .addTo(serverLogoutPanel, "center");
        // In unattended mode the URL cannot be edited or focused; if no URL was supplied, an error
        // label is shown and isFinishEnabled keeps Finish disabled on this step.
        if (isSlmServerUnattended()) {
            floatingServerUrlTextField.setEditable(false);
            floatingServerUrlTextField.setFocusable(false);
            floatingServerUrlTextField.setForeground(WIZARD_LABEL_BLUE);
            if (isNullOrEmpty(wizardData.floatingLicenseServerUrl)) {
                addEmptyServerUrlErrorLabel(serverLoginPanel);
            }
        }
        // MigLayout hidemode 2 gives the hidden welcome panel zero size and zero gaps, so the
        // login form does not reserve space for it.
        loggedInPanel = panelBuilder
                .withLayout(new MigLayout("wrap", "8[grow, fill]8", "8[]8"))
                .withBorder(new MatteBorder(1, 1, 1, 1, defaultBorderColor()))
                .addTo(serverLoginPanel, "hidemode 2");
        welcomeOnPremUser = labelBuilder.withFont(regularBoldFont()).addTo(loggedInPanel);
        loggedInPanel.setVisible(false);
        // validate is called after each visibility change so the parent lays out again and the
        // panel appears or collapses right away.
        loggedInPanel.getParent().validate();
        if (!wizardData.licensedModules.isEmpty()) {
            final var currentUser = getCurrentUser().orElse(null);
            // The welcome text is shown only when a user is logged in and the source stored at
            // construction is SERVER; LicenseSource.valueOf throws if the stored string is not a
            // constant name.
            if (currentUser != null && SERVER == LicenseSource.valueOf(licenseSource)) {
                welcomeOnPremUser.setText(format("Welcome, %s", currentUser.getDisplayName()));
                loggedInPanel.setVisible(true);
                loggedInPanel.getParent().validate();
            }
        }
        buildSlmOnPremLicenseStatus();
        updateSlmOnPremLicenseStatus();
    }

    /**
     * The logged-in user is looked up through the first licensed module only; the result is empty
     * when there are no modules or the manager returns null.
     */
    private Optional<UserProfile> getCurrentUser() {
        if (!wizardData.licensedModules.isEmpty()) {
            return Optional.ofNullable(licenseFacade.getLicenseStateManager().getCurrentUser(wizardData.licensedModules.get(0)));
        }
        return Optional.empty();
    }

    /**
     * The map is cleared first, then one panel per module is added to the welcome panel and
     * registered under the module's SLM product id.
     */
    private void buildSlmOnPremLicenseStatus() {
        slmOnPremLicenseStatus.clear();
        JPanel loggedInPanelContent = panelBuilder
                .withLayout(new MigLayout("wrap", "8[grow, fill]8", "8[]8"))
                .addTo(loggedInPanel);
        var licenseStatuses = licenseFacade.getLicenseStateManager().getLicenseStatuses();
        for (LicensedModule licensedModule : wizardData.licensedModules) {
            // The initial status comes from the status map by product id; an id with no entry
            // gives the panel a null status.
            LicenseStatusPanel licensePanel = new LicenseStatusPanel(licensedModule.getModernName(), licenseStatuses.get(licensedModule.getSlmProductId()));
            slmOnPremLicenseStatus.put(licensedModule.getSlmProductId(), licensePanel);
            loggedInPanelContent.add(licensePanel);
        }
    }

    /**
     * Switches the server card to LOGOUT or LOGIN, pushes fresh statuses into every registered
     * panel, and shows the welcome panel only for a logged-in user whose stored source is SERVER.
     */
    private void updateSlmOnPremLicenseStatus() {
        boolean isUserLoggedIn = isLoggedInOrHaveLicenseFromDifferentSource(SERVER);
        if (isUserLoggedIn) {
            floatingLicenseServerCardLayout.show(serverPanel, SERVER_LOGOUT);
        } else {
            floatingLicenseServerCardLayout.show(serverPanel, SERVER_LOGIN);
        }
        var licenseStatuses = licenseFacade.getLicenseStateManager().getLicenseStatuses();
        for (var entry : slmOnPremLicenseStatus.entrySet()) {
            // A product id missing from the status map gives null, so that panel shows no status.
            entry.getValue().updateStatus(licenseStatuses.getOrDefault(entry.getKey(), null));
        }
        Optional<UserProfile> currentUser = getCurrentUser();
        // This local variable hides the field of the same name and reads the preference again, so
        // a source saved during this step is taken into account.
        String licenseSource = wizardData.userPreferences.getLicenseSource();
        loggedInPanel.setVisible(currentUser.isPresent() && SERVER == LicenseSource.valueOf(licenseSource));
        loggedInPanel.getParent().validate();
    }

    private void buildHaveNoLicensePanel() {
        // The NO_LICENSE card exists only in ANY_MODULES_LICENSE mode, matching the condition
        // under which build adds the no-license radio button.
        if (wizardData.installLicenseMode != InstallLicenseMode.ANY_MODULES_LICENSE) {
            return;
        }
        final var panelHolder = panelBuilder
                .withLayout(new MigLayout("", "8[grow, fill]8", "8[grow, align top]8"))
                .withBorder(new MatteBorder(1, 1, 1, 1, defaultBorderColor()))
                .addTo(extraPanel, LicenseSource.NO_LICENSE.name());
        final JPanel notificationPanel = panelBuilder
                .withLayout(new MigLayout("wrap", "8[grow]8", "0[grow]8"))
                .withBackground(getActiveBackgroundColor())
                .withBorder(new CompoundBorder(new MatteBorder(2, 2, 2, 2, defaultBorderColor()),
                        new EmptyBorder(8, 0, 8, 0)))
                .addTo(panelHolder);
        labelBuilder
                .withText("Select this option if you have neither a SmartBear account nor a license file.")
                .addTo(notificationPanel);
        labelBuilder
                .withText("On the next screen, you will be able to start a trial or purchase a license.")
                .addTo(notificationPanel);
    }

    /**
     * Passed to OnlineLicenseHelper as its status-change callback. The empty map and null button
     * mean only the offline card and the wizard buttons are refreshed, and then the ONLINE check
     * is recomputed.
     */
    public void updateOfflineAndOnpremStatus() {
        updateSlmOnPremLicenseStatus();
        updateOfflineLicenseStatusPanels(new HashMap<>(), null);
        properLicenseSourceForFinish = !isLoggedInOrHaveLicenseFromDifferentSource(ONLINE);
    }
    /**
     * Registers the ONLINE, FILE, SERVER and NO_LICENSE cards in extraPanel and ends by choosing
     * the offline install or logout card.
     */
    private void buildExtraForms(JPanel parentPanel) {
        extraPanelCardLayout = new CardLayout();
        extraPanel = panelBuilder.withLayout(extraPanelCardLayout).addTo(parentPanel);
        // build creates onlineLicenseHelper just before calling this method, so the online card is
        // added on that path.
        if (onlineLicenseHelper != null) {
            onlineLicenseHelper.buildOnlineLicensePanel(extraPanel);
        }
        offlinePanelCardLayout = new CardLayout();
        offlinePanel = panelBuilder.withLayout(offlinePanelCardLayout)
                .withBorder(new MatteBorder(1, 1, 1, 1, defaultBorderColor()))
                .addTo(extraPanel, LicenseSource.FILE.name());
        JPanel installOfflineLicensePanel = panelBuilder
                .withLayout(new MigLayout("wrap", "8[grow, push]8", "8[]8[]8"))
                .addTo(offlinePanel, OFFLINE_INSTALL);
        labelBuilder
                .withText("Install Offline License").withFont(regularBoldFont())
                .addTo(installOfflineLicensePanel);
        Map<Integer, LicenseStatusPanel> offilneLicenseStatusPanels = new HashMap<>();
        // Offline activation saves FILE as the source before logging in with it, then refreshes
        // the status panels; the button hides itself once a module reports AVAILABLE.
        CUSTOM_BUTTON_BUILDER.withButtonStyle(ButtonStyle.PREFERENCE)
                .withText("Offline Activation")
                .withActionListener(event -> {
                    wizardData.userPreferences.setLicenseSource(LicenseSource.FILE.name());
                    wizardData.licenseFacade.login(LicenseUserInterface.UI, LicenseSource.FILE, new SlmSaasOidcLicenseFlowParameters());
                    updateOfflineLicenseStatusPanels(offilneLicenseStatusPanels, (JButton) event.getSource());
                })
                .addTo(installOfflineLicensePanel, "center");
        JPanel offlineLogoutPanel = panelBuilder
                .withLayout(new MigLayout("wrap", "8[grow, push]8", "8[]8[]8"))
                .addTo(offlinePanel, OFFLINE_LOGOUT);
        labelBuilder
                .withText("To change license type, please release license/logout from server " +
                        "and choose the preferred licensing option.").withFont(regularBoldFont())
                .addTo(offlineLogoutPanel);
        // The offline logout posts the logout event, then refreshes the offline, on-premise and
        // online status and recomputes the FILE check for Finish.
        CUSTOM_BUTTON_BUILDER.withButtonStyle(ButtonStyle.PREFERENCE)
                .withText("Release and logout")
                .withActionListener(event -> {
                    EventBus.getEventBus().post(new LogoutRequestEvent(this));
                    updateOfflineLicenseStatusPanels(offilneLicenseStatusPanels, (JButton) event.getSource());
                    updateSlmOnPremLicenseStatus();
                    onlineLicenseHelper.refreshStatus();
                    properLicenseSourceForFinish = !isLoggedInOrHaveLicenseFromDifferentSource(FILE);
                })
                .addTo(offlineLogoutPanel, "center");
        final JPanel offlineLicensePanelContent = panelBuilder
                .withLayout(new MigLayout("wrap", "8[grow, fill]8", "8[]8"))
                .addTo(offlinePanel);
        // Every module's panel goes into the map so that later refreshes update it; the panel is
        // added to the visible content only if hasOfflineLicense is already true at this point.
        for (LicensedModule licensedModule : wizardData.licensedModules) {
            LicenseStatusPanel licensePanel = new LicenseStatusPanel(licensedModule.getModernName(), null);
            offilneLicenseStatusPanels.put(licensedModule.getSlmProductId(), licensePanel);
            if (hasOfflineLicense) {
                offlineLicensePanelContent.add(licensePanel);
            }
        }
        // The server and no-license cards are built before refreshOfflineActivation, which needs
        // offlinePanel and its card layout to exist.
        buildFloatingLicenseServerPanel();
        buildHaveNoLicensePanel();
        refreshOfflineActivation();
    }

    /**
     * Shows the logout card whenever isLoggedInOrHaveLicenseFromDifferentSource(FILE) is true, and
     * the install card otherwise.
     */
    public void refreshOfflineActivation() {
        if (isLoggedInOrHaveLicenseFromDifferentSource(FILE)) {
            offlinePanelCardLayout.show(offlinePanel, OFFLINE_LOGOUT);
        } else {
            offlinePanelCardLayout.show(offlinePanel, OFFLINE_INSTALL);
        }
    }

    /**
     * Refreshes the offline card, updates each given panel and sets hasOfflineLicense on any
     * AVAILABLE status; updateButtons then re-evaluates Finish visibility, which for FILE depends
     * on that flag.
     */
    public void updateOfflineLicenseStatusPanels(Map<Integer, LicenseStatusPanel> offilneLicenseStatusPanels, JButton offlineActivationButton) {
        refreshOfflineActivation();
        var licenseStatuses = wizardData.licenseFacade.getLicenseStateManager().getLicenseStatuses();
        for (var entry : offilneLicenseStatusPanels.entrySet()) {
            final LicenseStatusPanel licenseStatusPanel = entry.getValue();
            final LicenseStatusInformation licenseStatus = licenseStatuses.getOrDefault(entry.getKey(), null);
            licenseStatusPanel.updateStatus(licenseStatus);
            // A null status, or any status other than AVAILABLE, leaves the flag unchanged, so one
            // available module is enough to mark an offline license present.
            if (licenseStatus != null && licenseStatus.getStatus() == LicenseStatusInformation.LicenseStatus.AVAILABLE) {
                hasOfflineLicense = true;
            }
        }
        // the button is absent when called from updateOfflineAndOnpremStatus
        if (hasOfflineLicense && offlineActivationButton != null) {
            offlineActivationButton.setVisible(false);
        }
        wizardController.updateButtons();
    }


    @Override
    protected void build() {
        super.build();
        // One column filling the width: the radio buttons sit in the first row and the growing
        // extraPanel card area in the second.
        setLayout(new MigLayout("wrap", "0[grow, fill]0", "0[]16[grow, fill]0"));
        setBackground(Dialog.DIALOG_BACKGROUND_COLOR);

        final JPanel locationPanel = panelBuilder
                .withLayout(new MigLayout("wrap", "0[]0",
                        "0[]8[]8[]0"))
                .withBackground(Dialog.DIALOG_BACKGROUND_COLOR)
                .addTo(this);

        ButtonGroup licenseLocationGroup = new ButtonGroup();

        // DEFAULT is mapped to ONLINE so that one radio button starts selected and showExtraPanel
        // finds a matching card.
        if (wizardData.licenseSource == DEFAULT) {
            wizardData.licenseSource = ONLINE;
        }

        // Must come before the radio buttons are created, because their selected state reads
        // licenseSource, which unattended mode forces to SERVER.
        if (isSlmServerUnattended()) {
            setUnattendedServerLicenseSourceAndUrl();
        }

        // The helper is created before buildExtraForms, which asks it to add the online card; its
        // callback keeps the offline and on-premise status in step after online changes.
        onlineLicenseHelper = new OnlineLicenseHelper(wizardData, this::updateOfflineAndOnpremStatus);

        customRadioButtonBuilder
                .withText(LicenseSource.ONLINE.getDescription())
                .withTooltipText("Login using your existing SmartBear ID or SmartBear Hub Account. " +
                        "Your license is hosted online in SmartBear's license server.")
                .withSelected(wizardData.licenseSource == ONLINE)
                .withButtonGroup(licenseLocationGroup)
                .withActionListener(event -> onlineOptionSelected())
                .withEnabled(!isSlmServerUnattended())
                .addTo(locationPanel);

        customRadioButtonBuilder
                .withText(LicenseSource.FILE.getDescription())
                .withTooltipText("Install offline fixed license by generating machine fingerprint and " +
                        "importing SLM-generated fixed license file. This is a secure, on-premise license.")
                .withSelected(wizardData.licenseSource == FILE)
                .withButtonGroup(licenseLocationGroup)
                .withActionListener(event -> fileOptionSelected())
                .withEnabled(!isSlmServerUnattended())
                .addTo(locationPanel);

        // Unlike the other options, the server radio button is never disabled, since unattended
        // mode needs it.
        customRadioButtonBuilder
                .withText(LicenseSource.SERVER.getDescription())
                .withTooltipText("Get license from your on-premise SLM floating license server. " +
                        "This is a secure, on-premise license.")
                .withSelected(wizardData.licenseSource == SERVER)
                .withButtonGroup(licenseLocationGroup)
                .withActionListener(event -> serverOptionSelected())
                .addTo(locationPanel);

        if (wizardData.installLicenseMode == InstallLicenseMode.ANY_MODULES_LICENSE) {
            customRadioButtonBuilder
                    .withText(LicenseSource.NO_LICENSE.getDescription())
                    .withSelected(wizardData.licenseSource == NO_LICENSE)
                    .withButtonGroup(licenseLocationGroup)
                    .withEnabled(!isSlmServerUnattended())
                    .withActionListener(event -> {
                        wizardData.getLog().debug("{}: Have no license selected", "Install License");
                        wizardData.licenseSource = NO_LICENSE;
                        showExtraPanel(wizardData.licenseSource.name());
                        wizardController.updateButtons();
                    })
                    .addTo(locationPanel);
        }

        buildExtraForms(this);

        // Shows the card of the initial source, so the panel matches the preselected radio button.
        showExtraPanel(wizardData.licenseSource.name());
    }

    private boolean isSlmServerUnattended() {
        // Boolean.getBoolean is true only when the system property exists and equals "true"
        // ignoring case.
        return getBoolean("licenseServerUnattended");
    }

    /**
     * Host h and port p give "h:p", a host without a port gives "h", and with no host the stored
     * URL is left as it is; the source becomes SERVER in every case.
     */
    private void setUnattendedServerLicenseSourceAndUrl() {
        final String hostName = System.getProperty("licenseApiHost");
        if (!isNullOrEmpty(hostName)) {
            final String port = System.getProperty("licenseApiPort");
            final String licenseServerUrl = hostName + (!isNullOrEmpty(port) ? ":" + port : "");
            wizardData.floatingLicenseServerUrl = licenseServerUrl;
            wizardData.userPreferences.setFloatingLicenseServerUrl(licenseServerUrl);
        }
        wizardData.licenseSource = SERVER;
    }

    /**
     * A non-editable, transparent, borderless JTextArea is used instead of a label so that the
     * long message wraps at word boundaries.
     */
    private void addEmptyServerUrlErrorLabel(JPanel floatingForm) {
        JTextArea errorLabel = new JTextArea("Your installation is managed by the organization, but license server address is missing.\n" +
                "Please contact your License Administrator to resolve the issue.");
        errorLabel.setWrapStyleWord(true);
        errorLabel.setLineWrap(true);
        errorLabel.setEditable(false);
        errorLabel.setOpaque(false);
        errorLabel.setBorder(null);
        errorLabel.setForeground(ERROR_BACKGROUND_COLOR);
        floatingForm.add(errorLabel);
    }

    /**
     * Each option handler computes the Finish check before storing the new source, then switches
     * the card and asks the controller to refresh its buttons.
     */
    private void fileOptionSelected() {
        wizardData.getLog().debug("{}: Offline license selected", "Install License");
        properLicenseSourceForFinish = !isLoggedInOrHaveLicenseFromDifferentSource(FILE);
        wizardData.licenseSource = LicenseSource.FILE;
        showExtraPanel(wizardData.licenseSource.name());
        wizardController.updateButtons();
    }

    private void serverOptionSelected() {
        wizardData.getLog().debug("{}: Floating server license selected", "Install License");
        properLicenseSourceForFinish = !isLoggedInOrHaveLicenseFromDifferentSource(SERVER);
        wizardData.licenseSource = SERVER;
        showExtraPanel(wizardData.licenseSource.name());
        wizardController.updateButtons();
    }

    private void onlineOptionSelected() {
        wizardData.getLog().debug("{}: SmartBear license selected", "Install License");
        properLicenseSourceForFinish = !isLoggedInOrHaveLicenseFromDifferentSource(ONLINE);
        wizardData.licenseSource = LicenseSource.ONLINE;
        showExtraPanel(wizardData.licenseSource.name());
        wizardController.updateButtons();
    }

    /**
     * True only when a user is logged in for the SoapUIPro module and the source stored at
     * construction differs; for example, stored SERVER with FILE expected gives true.
     */
    private boolean isUserFromDifferentSourceLoggedIn(LicenseSource expectedSource) {
        if (licenseFacade.getLicenseStateManager().getCurrentUser(LicensedModule.SoapUIPro) != null) {
            if (LicenseSource.valueOf(licenseSource) != expectedSource) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when at least one license is available and the stored source differs from the expected
     * one; with no license available it is always false.
     */
    private boolean isLicenseInstalledFromDifferentSource(LicenseSource expectedSource) {
        if (!licenseFacade.getLicenseStateManager().atLeastOneLicenseAvailable()) {
            return false;
        }
        if (expectedSource != LicenseSource.valueOf(licenseSource)) {
            return true;
        }
        return false;
    }

    /**
     * Combines both checks: a foreign login or a license from another source each counts as a
     * conflict.
     */
    private boolean isLoggedInOrHaveLicenseFromDifferentSource(LicenseSource expectedSource) {
        if (!isUserFromDifferentSourceLoggedIn(expectedSource) && !isLicenseInstalledFromDifferentSource(expectedSource)) {
            return false;
        }
        return true;
    }

    @Override
    public String getCaption() {
        return getStepCaption(wizardData);

    }

    @Override
    public boolean isNextEnabled(String stepId) {
        // Next stays disabled on this step; Finish is the button that leaves it, and other step
        // ids are left enabled.
        return !isStepId(stepId);
    }

    @Override
    public boolean isNextVisible(String stepId) {
        // For this step, Next is hidden and the Finish button's caption is switched to "Next" when
        // NO_LICENSE is chosen, as another screen follows.
        if (!isStepId(stepId)) {
            return true;
        }
        if (wizardData.licenseSource == NO_LICENSE) {
            wizardController.setFinishText("Next");
        } else {
            wizardController.setFinishText("Finish");
        }
        return false;
    }

    @Override
    public boolean isFinishVisible(String stepId) {
        if (!isStepId(stepId)) {
            return true;
        }
        // SERVER and NO_LICENSE always show Finish; ONLINE shows it only once the helper reports a
        // license, FILE only once hasOfflineLicense is set, and any other source hides it.
        if (wizardData.licenseSource == SERVER || wizardData.licenseSource == NO_LICENSE) {
            return true;
        } else if (wizardData.licenseSource == ONLINE) {
            return onlineLicenseHelper.hasOnlineLicense();
        } else if (wizardData.licenseSource == FILE) {
            return hasOfflineLicense;
        }
        return false;
    }

    @Override
    public boolean isFinishEnabled(String stepId) {
        // Unattended mode without a configured URL blocks Finish on this step whatever the other
        // conditions are.
        if (isStepId(stepId) && isSlmServerUnattended() && isNullOrEmpty(wizardData.floatingLicenseServerUrl)) {
            return false;
        }
        if (!properLicenseSourceForFinish) {
            return false;
        }
        return true;
    }

    @Override
    public String getNextStepId(String stepId) {
        // Returns null for every step id, so this step names no following step.
        return null;
    }

    @Override
    public boolean commit(String stepId) {
        if (!isStepId(stepId)) {
            return true;
        }

        // The online status is refreshed before the source is committed, so the helper works from
        // current license state.
        if (onlineLicenseHelper != null) {
            onlineLicenseHelper.refreshStatus();
        }

        // NO_LICENSE only stores the preference and succeeds, leaving the trial or purchase choice
        // to the next screen.
        if (wizardData.licenseSource == NO_LICENSE) {
            wizardData.userPreferences.setLicenseSource(NO_LICENSE.name());
            return true;
        }

        // FILE stores the preference here and then falls through to the final else, which returns
        // true.
        if (wizardData.licenseSource == FILE) {
            wizardData.userPreferences.setLicenseSource(FILE.name());
        }

        if (wizardData.licenseSource == ONLINE) {
            wizardData.userPreferences.setLicenseSource(ONLINE.name());
            return showOnlineLicenseProgress(this::lockAvailableLicensesAndSendAnalytics);
        } else if (wizardData.licenseSource == SERVER) {
            // The new URL is saved before detection and install; if the server is not an SLM
            // server or the install fails, the previous URL is restored and commit returns false.
            if (hasContent(wizardData.floatingLicenseServerUrl)) {
                final String oldUrl = wizardData.userPreferences.getFloatingLicenseServerUrl();
                wizardData.userPreferences.setFloatingLicenseServerUrl(wizardData.floatingLicenseServerUrl);
                boolean result = false;
                if (serverDetector.isSlmServer(wizardData.floatingLicenseServerUrl)) {
                    result = showSlmOnPremProgress();
                }
                if (!result) {
                    wizardData.userPreferences.setFloatingLicenseServerUrl(oldUrl);
                }
                return result;
            } else {
                UISupport.showErrorMessage("Please enter a valid license server IP and port.");
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Analytics are sent only after the available licenses were locked successfully; on failure,
     * false goes back to the progress dialog.
     */
    private boolean lockAvailableLicensesAndSendAnalytics() {
        boolean result = onlineLicenseHelper.lockAvailableLicenses();
        if (!result) {
            return false;
        }
        sendAnalytics();
        return true;
    }

    private void sendAnalytics() {
        // With a single target module only its license is reported if valid; otherwise an install
        // event is sent for every license manager that holds a valid license.
        if (wizardData.licensedModule != null) {
            final LicenseManagerService forModule = wizardData.licenseFacade.getLicenseStateManager().getForModule(wizardData.licensedModule);
            if (forModule.isLicenseValid()) {
                sendInstallSlmLicenseEvent(forModule.getLicenseInfo());
            }
        } else {
            wizardData.licenseFacade.getLicenseStateManager().getLicenseManagers().stream()
                    .filter(LicenseManagerService::isLicenseValid)
                    .map(LicenseManagerService::getLicenseInfo)
                    .forEach(this::sendInstallSlmLicenseEvent);
        }
    }

    private void sendInstallSlmLicenseEvent(ModuleLicenseInfo licenseInfo) {
        final ReadyApiLicenseAnalytics instance = ReadyApiLicenseAnalytics.getInstance();
        // The event timestamp is the current time in epoch milliseconds, converted to a string.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        instance.trackEvent(ReadyApiActions.INSTALL_SLM_LICENSE.getActionName(), licenseInfo, timestamp, "");
    }

    private boolean showSlmOnPremProgress() {
        // Runs the on-premise install in a worker under a progress dialog; an exception is logged,
        // and a null or non-TRUE result makes this method return false.
        ProgressDialogWithResult dialog = new ProgressDialogWithResult("Installing license", format("Installing license from : %s", wizardData.floatingLicenseServerUrl), 3, "");
        try {
            dialog.run(new Worker.WorkerAdapter() {
                public Object construct(XProgressMonitor monitor) {
                    return installAndActivateSlmOnPremLicense();
                }
            });
        } catch (Exception e) {
            logger.error("Cannot install license from server: {}", wizardData.floatingLicenseServerUrl, e);
        }

        Object result = dialog.getResult();
        if (result == null) {
            logger.warn("showSlmOnPremProgress returned null result");
        }
        return Boolean.TRUE.equals(result);
    }

    /**
     * The supplier runs inside the dialog's worker, and only a result equal to Boolean.TRUE counts
     * as success; an exception or a null result gives false.
     */
    private boolean showOnlineLicenseProgress(Supplier<Boolean> lockAvailableLicenses) {
        ProgressDialogWithResult dialog = new ProgressDialogWithResult("Installing license", "Installing license from : SmartBear License Server", 3, "");
        try {
            dialog.run(new Worker.WorkerAdapter() {
                public Object construct(XProgressMonitor monitor) {
                    return lockAvailableLicenses.get();
                }
            });
        } catch (Exception e) {
            logger.error("Cannot install license from server: {}", "SmartBear License Server", e);
        }

        return Boolean.TRUE.equals(dialog.getResult());
    }

    private boolean installAndActivateSlmOnPremLicense() {
        // URL and SERVER source are saved first, because the login call reads the source back from
        // preferences.
        wizardData.userPreferences.setFloatingLicenseServerUrl(wizardData.floatingLicenseServerUrl);
        wizardData.userPreferences.setLicenseSource(LicenseSource.SERVER.name());
        // Login is started only when no user is known for the target module; otherwise the
        // existing session is reused.
        UserProfile user = licenseFacade.getLicenseStateManager().getCurrentUser(wizardData.licensedModule);
        if (user == null) {
            licenseFacade.login(UI, LicenseSource.valueOf(wizardData.userPreferences.getLicenseSource()), new SlmOnPremOidcLicenseFlowParameters(wizardData.floatingLicenseServerUrl));
        }
        // One explicit target module takes priority; otherwise every module in licensedModules is
        // installed.
        var licensedModules = wizardData.licensedModule != null ? List.of(wizardData.licensedModule) : wizardData.licensedModules;
        boolean atLeastOneLicenseExists = false;
        for (var licensedModule : licensedModules) {
            // Disabled licenses are removed before each getLicense call so a stale entry is not
            // returned; a null user is looked up again per module, since login may have set it.
            licenseFacade.getLicenseStateManager().removeDisabledLicense(licensedModule);
            final License license = licenseFacade.getLicenseStateManager().getLicense(licensedModule, true);
            if (user == null) {
                user = licenseFacade.getLicenseStateManager().getCurrentUser(licensedModule);
            }
            if (license != null) {
                atLeastOneLicenseExists = true;
                // Each acquired license triggers its own notification, and any non-null license
                // makes the install succeed.
                new Notifier(new LicenseUserPreferences()).notifyOfSlmLicenseAcquired(license, licensedModule);
            }
        }
        if (user != null) {
            welcomeOnPremUser.setText(format("Welcome, %s", user.getDisplayName()));
        }
        // A logged-in user with no license gets an error message about the address; with no user
        // and no license, false is returned without a message.
        if (user != null && !atLeastOneLicenseExists) {
            UISupport.showErrorMessage("There is no license found. Please verify the license server address.");
            return false;
        }
        return atLeastOneLicenseExists;
    }

    /**
     * Each of the three document events copies the whole field text into wizardData, so inserts,
     * removals and attribute changes all keep the URL in step.
     */
    public class FloatingServerUrlFieldDocumentListener implements DocumentListener {
        @Override
        public void insertUpdate(DocumentEvent documentEvent) {
            wizardData.floatingLicenseServerUrl = floatingServerUrlTextField.getText();
        }

        @Override
        public void removeUpdate(DocumentEvent documentEvent) {
            wizardData.floatingLicenseServerUrl = floatingServerUrlTextField.getText();
        }

        @Override
        public void changedUpdate(DocumentEvent documentEvent) {
            wizardData.floatingLicenseServerUrl = floatingServerUrlTextField.getText();
        }
    }

    /**
     * Style for the overwrite warning in the server card: anchored NORTH, with the same layout,
     * background and double border as the no-license notification.
     */
    static class NotificationPanelStyle extends JPanelStyle {
        NotificationPanelStyle() {
            constraints = NORTH;
            layout = new MigLayout("wrap", "8[grow]8", "0[grow]8");
            background = getActiveBackgroundColor();
            border = new CompoundBorder(new MatteBorder(2, 2, 2, 2, defaultBorderColor()),
                    new EmptyBorder(8, 0, 8, 0));
        }
    }

}
