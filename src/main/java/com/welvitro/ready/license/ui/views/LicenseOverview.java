/*
 * Builds a panel that summarizes the installed license of one module: an optional expiry notice
 * with buy and notify buttons, a grid of license properties, and install or release buttons. The
 * constructor reads the license info once, registers the panel on the event bus and builds it, and
 * release() undoes the registration. Bus messages about a lost, updated or reserve license for
 * this module ask the callback holder to show the current license. Button listeners hand work to
 * the callback holder, the purchase action or the email action, then switch install and release
 * button visibility by license validity.
 */
package com.welvitro.ready.license.ui.views;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.model.Releasable;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.swing.PopupMenuListenerAdapter;
import com.welvitro.ready.core.EventBus;
import com.welvitro.ready.license.LicenseExpirationStruct;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.events.LicenseLostMessage;
import com.welvitro.ready.license.events.LicenseMessage;
import com.welvitro.ready.license.events.LicenseUpdatedMessage;
import com.welvitro.ready.license.events.ReserveLicenseInstalledMessage;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ModuleLicenseInfo;
import com.welvitro.ready.slm.SlmLicenseInfo;
import com.welvitro.ready.slm.tokens.license.License;
import com.welvitro.ready.license.ui.LicenseManagerDialog;
import com.welvitro.ready.license.ui.LicenseManagerView;
import com.welvitro.ready.license.ui.action.BuyLicenseAction;
import com.welvitro.ready.license.ui.action.ComposeEmailAction;
import com.welvitro.ready.license.ui.callback.LicenseManagerViewHandler;
import com.welvitro.ready.license.ui.swing.CustomBuilderBasedPanel;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.style.links.ColoredFlatButton;
import com.welvitro.ready.ui.swing.style.JPanelStyle;
import com.welvitro.soapui.ui.components.buttons.ButtonStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.PopupMenuEvent;

import net.engio.mbassy.listener.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LicenseOverview extends CustomBuilderBasedPanel implements Releasable {

    /**
     * Days left at or below which the notice and its buttons appear: 30 days shows them, 31 does
     * not.
     */
    public static final int MAX_DAYS_BEFORE_NOTIFY = 30;
    private static final Logger log = LoggerFactory.getLogger(LicenseOverview.class);
    private static final String LOG_BUTTON_CLICK_RENEW_LICENSE = "Button click: Renew license";
    private static final String LOG_BUTTON_CLICK_SEND_EMAIL = "Button click: Send email";

    private final LicenseManagerViewHandler callbackHolder;
    private final LicenseManagerDialog parentLicenseManagerDialog;

    private final LicenseManagerService licenseManager;
    /**
     * Fetched once in the constructor and never reassigned; build, the title and the button state
     * all read it.
     */
    private final ModuleLicenseInfo licenseInfo;
    private final BuyLicenseAction buyLicenseAction;
    private final ComposeEmailAction composeEmailAction;

    //--- Elements to be updated on change

    private JTextField licenseNumberTextField;

    /**
     * Created only for a license that is not expired, so it can stay null;
     * updateInstallButtonState checks for that.
     */
    private JButton uninstallLicenseButton;
    private JButton installLicenseButton;

    /**
     * All fields are assigned before doBuild because build reads the license info, the manager and
     * both actions; the bus registration made here lasts until release().
     */
    public LicenseOverview(LicenseManagerDialog parentLicenseManagerDialog, LicenseManagerViewHandler callbackHolder,
            LicenseManagerService licenseManager, BuyLicenseAction buyLicenseAction,
            ComposeEmailAction composeEmailAction) {
        this.parentLicenseManagerDialog = parentLicenseManagerDialog;
        this.licenseInfo = licenseManager.getLicenseInfo();
        this.licenseManager = licenseManager;
        this.callbackHolder = callbackHolder;
        this.buyLicenseAction = buyLicenseAction;
        this.composeEmailAction = composeEmailAction;

        EventBus.getEventBus().register(this);
        setLayout(new LicenseStyles.PanelWithFooterStyle().layout);
        setBackground(GlobalStyles.defaultPanelBackgroundColor());
        doBuild();
    }

    /**
     * Messages for other modules are ignored; LicenseUtil compares the message's module name with
     * this manager's module.
     */
    private void updateLicenseInformation(LicenseMessage message) {
        if (LicenseUtil.nameMatchesModule(message.getLicensedModuleName(), licenseManager.getLicensedModule())) {
            callbackHolder.showCurrentLicense();
        }
    }

    /**
     * Both buttons run Runnable listeners: the first starts a purchase for this module, the second
     * composes an email and reports "LicenseOverview" as the analytics source.
     */
    private void addBuyRenewButtons(JPanel rightButtonsPanel) {
        rightButtonsPanel.add(new ColoredFlatButton("BUY RENEWAL",
                new OpenWebPageActionListener(buyLicenseAction, licenseManager),
                GlobalStyles.buttonBackgroundColor()));
        rightButtonsPanel.add(new ColoredFlatButton("NOTIFY PURCHASER",
                new OpenEmailActionListener(licenseManager, composeEmailAction, "LicenseOverview"),
                GlobalStyles.buttonBackgroundColor()));
    }

    /**
     * build passes 365 days for an expired license, so for expired licenses the header style comes
     * from isExpired alone, not from the day count.
     */
    private JPanelStyle getRootPanelStyle(boolean isExpired, long daysBeforeExpiration) {
        boolean showNotification = isExpired || daysBeforeExpiration <= MAX_DAYS_BEFORE_NOTIFY;
        if (showNotification) {
            return new LicenseStyles.PanelWithHeaderStyle();
        } else {
            return new LicenseStyles.ContentPanelStyle();
        }
    }

    private String getLicenseType() {
        return licenseInfo.getType().getLicenseTypeName();
    }

    /**
     * Called only from buildButtonsPanel for a license that is not expired; any other
     * ModuleLicenseInfo type throws IllegalStateException and stops the build.
     */
    private SlmLicenseInfo getSlmLicenseInfo() {
        if (!(licenseInfo instanceof SlmLicenseInfo)) {
            throw new IllegalStateException("SlmLicenseInfo not supported.");
        }
        return (SlmLicenseInfo) licenseInfo;
    }

    /**
     * A trial gives "<module> Trial License"; any other license joins the module name, model name
     * and kind name with single spaces; with no license info only the module name is returned.
     */
    private String getTitleText() {
        String moduleTitle = licenseManager.getOriginLicensedModule().getModernName();
        if (licenseInfo != null) {
            License license = licenseManager.getLicense();
            if (license.isTrial()) {
                return "%s Trial License".formatted(moduleTitle);
            } else {
                return "%s %s %s".formatted(moduleTitle,
                        license.getModel().getName(), license.getKind().getName());
            }
        }
        return moduleTitle;
    }

    /**
     * Expired gets a light red panel with the word in red; otherwise a count of 30 or less shows
     * it in orange, with the unit word from StringUtils.maybePlural given the count cast to int;
     * above 30 nothing is added. In both cases a three-space label separates the text from the
     * buttons.
     */
    private void buildNotificationPanel(JComponent rootPanel, boolean isExpired, long daysBeforeExpiration) {
        if (isExpired) {
            JPanel notificationPanel = panelBuilder
                    .withPanelStyle(new LicenseStyles
                            .NotificationPanelStyle(new Color(0xFF, 0xE4, 0xE4)))
                    .addTo(rootPanel);
            labelBuilder
                    .withText("<html> License <span color=#eb3236>expired</span>")
                    .withFont(GlobalStyles.titleFont())
                    .addTo(notificationPanel);
            labelBuilder
                    .withText("   ")
                    .withFont(GlobalStyles.titleFont())
                    .addTo(notificationPanel);
            addBuyRenewButtons(notificationPanel);
        } else if (daysBeforeExpiration <= MAX_DAYS_BEFORE_NOTIFY) {
            JPanel notificationPanel = panelBuilder
                    .withPanelStyle(new LicenseStyles.NotificationPanelStyle())
                    .addTo(rootPanel);
            String labelString = String.format("<html>License expires in <span style='color: #ff6805'>%s %s",
                    daysBeforeExpiration, StringUtils.maybePlural("day", (int) daysBeforeExpiration));
            labelBuilder
                    .withText(labelString)
                    .withFont(GlobalStyles.titleFont())
                    .addTo(notificationPanel);
            labelBuilder
                    .withText("   ")
                    .withFont(GlobalStyles.titleFont())
                    .addTo(notificationPanel);
            addBuyRenewButtons(notificationPanel);
        }
    }

    /**
     * The title is docked north, then captions and values are added alternately so each caption is
     * followed directly by its value, and the panel style's layout places them.
     */
    private void buildLicensePropertiesPanel(JComponent rootPanel, boolean isExpired,
            String expirationDateString, String licenseNumber, String maxVUs) {
        JPanel licensePropertiesPanel = panelBuilder
                .withPanelStyle(new LicenseStyles.LicensePropertiesPanelStyle())
                .addTo(rootPanel);

        labelBuilder
                .withText(getTitleText())
                .withFont(GlobalStyles.titleFont())
                .withBorder(new EmptyBorder(8, 8, 8, 8))
                .addTo(licensePropertiesPanel, "dock north");

        labelBuilder.withText("Status:").addTo(licensePropertiesPanel);
        labelBuilder.withText(isExpired ? "Expired" : "Active").addTo(licensePropertiesPanel);

        labelBuilder.withText("License Type:").addTo(licensePropertiesPanel);
        labelBuilder.withText(getLicenseType())
                .withIcon(LicenseManagerView.PRO_ICON)
                .withHorizontalTextPosition(SwingConstants.LEFT)
                .addTo(licensePropertiesPanel);

        labelBuilder.withText("License Number:").addTo(licensePropertiesPanel);
        // A read-only, borderless field lets the number be copied through the right-click popup;
        // it is kept in a field because the mouse adapter reads and recolors it.
        licenseNumberTextField = textFieldBuilder
                .withText(licenseNumber)
                .withEditable(false)
                .withBorder(BorderFactory.createEmptyBorder())
                .withMouseListener(new LicenseNumberMouseAdapter())
                .withToolTipText("Right-click to copy")
                .withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR)
                .addTo(licensePropertiesPanel);

        // The Maximum VUs row appears only for a LoadUI license that has not expired.
        if (!isExpired && licenseInfo.getLicensedModule().equals(LicensedModule.LoadUI)) {
            labelBuilder.withText("Maximum VUs:")
                    .addTo(licensePropertiesPanel);

            labelBuilder.withText(maxVUs)
                    .withBorder(BorderFactory.createEmptyBorder())
                    .withBackground(GlobalStyles.Dialog.DIALOG_BACKGROUND_COLOR)
                    .addTo(licensePropertiesPanel);
        }

        labelBuilder.withText("Expiration date:").addTo(licensePropertiesPanel);
        labelBuilder.withText(expirationDateString).addTo(licensePropertiesPanel);

        // getComponents returns only direct children, so every caption, value and the title is
        // disabled but nothing nested inside them.
        if (!licenseManager.isLicenseValid()) {
            for (Component component : licensePropertiesPanel.getComponents()) {
                component.setEnabled(false);
            }
        }
    }

    /**
     * build passes the panel itself here, so the buttons sit beside the root panel rather than
     * inside it.
     */
    private void buildButtonsPanel(JComponent rootPanel, boolean isExpired) {
        JPanel leftButtonsPanel = panelBuilder
                .withPanelStyle(new LicenseStyles.LeftButtonsPanelStyle())
                .addTo(rootPanel);

        if (!isExpired) {
            String buttonText = "";
            String toolTipText = "";
            // An offline LICENSE_KEY license is returned to the license server; any other kind is
            // released for other users.
            if (getSlmLicenseInfo().getLicenseKind() == License.LicenseKind.LICENSE_KEY) {
                buttonText = "Uninstall offline license...";
                toolTipText = "Deactivate the offline license and return it back to the license server.";
            } else {
                buttonText = "Release license";
                toolTipText = "Release the license to make it available to other users.";
            }

            uninstallLicenseButton = customButtonBuilder.withButtonStyle(ButtonStyle.PREFERENCE)
                    .withText(buttonText)
                    .withToolTipText(toolTipText)
                    .withActionListener(new UninstallButtonListener())
                    .addTo(leftButtonsPanel);
        }
        // The install button is always created, and updateInstallButtonState then decides which of
        // the two buttons is visible.
        installLicenseButton = customButtonBuilder.withButtonStyle(ButtonStyle.PREFERENCE)
                .withText("Install license...")
                .withActionListener(new InstallButtonListener())
                .withToolTipText("Install the license to start using the product.")
                .addTo(leftButtonsPanel);
        updateInstallButtonState();
    }

    /**
     * Install is shown only while the license is invalid and uninstall only while it is valid;
     * with no license info both keep their default visibility.
     */
    private void updateInstallButtonState() {
        if (licenseInfo == null) {
            return;
        }
        boolean isLicenseValid = licenseManager.isLicenseValid();
        installLicenseButton.setVisible(!isLicenseValid);
        if (uninstallLicenseButton != null) {
            uninstallLicenseButton.setVisible(isLicenseValid);
        }
    }

    @Override
    protected void build() {
        // An expired license gets 365 days so that the day threshold never applies and isExpired
        // alone decides the notice; a missing expiration date shows as an empty string.
        boolean isExpired = licenseManager.getLicense().getState() == License.LicenseState.EXPIRED;
        Date expirationDate = licenseInfo.getExpirationDate();
        String maxVUs = licenseInfo.getMaxVUs();
        String licenseNumber = licenseInfo.getLicenseId();
        String expirationDateString = expirationDate != null ? DateUtil.formatDate(expirationDate) : "";

        long daysBeforeExpiration = isExpired ? 365 : LicenseUtil.getDaysUntilExpiration(licenseInfo);

        JPanelStyle rootPanelStyle = getRootPanelStyle(isExpired, daysBeforeExpiration);
        // Order matters for layout: the root panel goes into this panel, the notice and properties
        // go into the root panel, and the buttons go into this panel last.
        JPanel rootPanel = panelBuilder
                .withPanelStyle(rootPanelStyle)
                .addTo(this);

        buildNotificationPanel(rootPanel, isExpired, daysBeforeExpiration);
        buildLicensePropertiesPanel(rootPanel, isExpired, expirationDateString, licenseNumber, maxVUs);
        buildButtonsPanel(this, isExpired);
    }

    /**
     * Unregistering stops the bus from calling the handlers below on this panel.
     */
    @Override
    public void release() {
        EventBus.getEventBus().unregister(this);
    }

    @Handler
    public void handleLicenseLost(LicenseLostMessage licenseLostMessage) {
        updateLicenseInformation(licenseLostMessage);
    }

    @Handler
    public void handleLicenseUpdate(LicenseUpdatedMessage licenseUpdatedMessage) {
        updateLicenseInformation(licenseUpdatedMessage);
    }

    @Handler
    public void handleReserveLicenseInstalled(ReserveLicenseInstalledMessage reserveLicenseInstalledMessage) {
        updateLicenseInformation(reserveLicenseInstalledMessage);
    }

    //----- Classes for action listeners -----

    static class OpenEmailActionListener implements Runnable {

        /**
         * Taken from the service when the listener is created, not when it runs.
         */
        private final ModuleLicenseInfo licenseInfo;
        private final ComposeEmailAction composeEmailAction;
        private final String sourceToTrack;
        private final LicenseManagerService licenseManagerService;

        OpenEmailActionListener(LicenseManagerService licenseManagerService,
                ComposeEmailAction composeEmailAction, String sourceToTrack) {
            this.licenseManagerService = licenseManagerService;
            this.licenseInfo = licenseManagerService.getLicenseInfo();
            this.composeEmailAction = composeEmailAction;
            this.sourceToTrack = sourceToTrack;
        }

        /**
         * Without license info the email gets -1 days and an empty license number; the list always
         * holds exactly one entry, for this manager's module, and the action is tracked only after
         * the email action returns.
         */
        @Override
        public void run() {
            log.debug(LOG_BUTTON_CLICK_SEND_EMAIL);
            List<LicenseExpirationStruct> lostLicenses = new LinkedList<>();
            long daysUntilExpiration = -1;
            String licenseNumber = "";
            if (licenseInfo != null) {
                daysUntilExpiration = LicenseUtil.getDaysUntilExpiration(licenseInfo);
                licenseNumber = licenseInfo.getLicenseId();
            }
            lostLicenses.add(new LicenseExpirationStruct(licenseManagerService.getLicensedModule(),
                    daysUntilExpiration, true, licenseNumber));
            composeEmailAction.perform(null, lostLicenses);
            Analytics.trackAction(ReadyApiActions.OPEN_EMAIL_CLIENT, "Source", sourceToTrack);
        }
    }

    /**
     * Logs the click and starts a purchase for the manager's module, which is read when the button
     * is clicked.
     */
    static class OpenWebPageActionListener implements Runnable {

        private final BuyLicenseAction buyLicenseAction;
        private final LicenseManagerService licenseManager;

        OpenWebPageActionListener(BuyLicenseAction buyLicenseAction, LicenseManagerService licenseManager) {
            this.buyLicenseAction = buyLicenseAction;
            this.licenseManager = licenseManager;
        }

        @Override
        public void run() {
            log.debug(LOG_BUTTON_CLICK_RENEW_LICENSE);
            buyLicenseAction.perform(null, licenseManager.getLicensedModule());
        }
    }

    /**
     * Opens the add-license view, then resyncs which of install and uninstall is visible.
     */
    private class InstallButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            callbackHolder.showAddNewLicense();
            updateInstallButtonState();
        }
    }

    /**
     * Releases the license through the callback holder, refreshes the dialog's login button icon,
     * then resyncs button visibility.
     */
    private class UninstallButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            callbackHolder.releaseSlmLicense();
            parentLicenseManagerDialog.updateLoginButtonIcon();
            updateInstallButtonState();
        }
    }

    /**
     * The popup is tried on both press and release because platforms differ in which of the two
     * mouse events is the popup trigger.
     */
    class LicenseNumberMouseAdapter extends MouseAdapter {

        private void showPopup(MouseEvent e) {
            if (!e.isPopupTrigger()) {
                return;
            }
            // The field stays highlighted while the menu is open and is set to
            // GlobalStyles.Common.BACKGROUND_COLOR once the menu hides.
            licenseNumberTextField.setBackground(GlobalStyles.ComboBox.SELECTED_COLOR);
            JPopupMenu popupMenu = new JPopupMenu();
            popupMenu.addPopupMenuListener(new PopupMenuListenerAdapter() {
                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                    licenseNumberTextField.setBackground(GlobalStyles.Common.BACKGROUND_COLOR);
                }
            });
            // Copies the field's text at the moment of the click to the system clipboard, with no
            // clipboard owner; C is the item's mnemonic.
            JMenuItem copyMenuItem = new JMenuItem("Copy to Clipboard", KeyEvent.VK_C);
            copyMenuItem.addActionListener(actionEvent -> {
                StringSelection selection = new StringSelection(licenseNumberTextField.getText());
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
            });
            popupMenu.add(copyMenuItem);
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
        }

        @Override
        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }
    }

}
