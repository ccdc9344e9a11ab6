/*
 * Abstract reminder dialog that lists licenses which are near or past expiry and offers a store
 * link and an email action. Subclasses supply the button caption, the label text and the word used
 * for the license in the title and messages (getLicenseAppender). They can also turn on a "do not
 * show again" checkbox. buildContent writes one line per LicenseExpirationStruct, and the store
 * URL joins LicenseUtil's module link with the first license's id. On OK, a ticked checkbox
 * switches off the startup reminder preference for each listed module.
 */
package com.welvitro.ready.license.ui;

import com.eviware.soapui.analytics.Analytics;
import com.eviware.soapui.analytics.ReadyApiActions;
import com.eviware.soapui.impl.support.HttpUtils;
import com.eviware.soapui.impl.wsdl.actions.project.SimpleDialog;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.SoapUITools;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.preferences.UserPreferences;
import com.welvitro.ready.license.LicenseExpirationStruct;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.action.ComposeEmailAction;
import com.welvitro.ready.license.util.LicenseUtil;
import com.welvitro.ready.ui.scrollpane.SwingBuilderExtended;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.swing.JLabelBuilder;
import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.ready.ui.swing.style.JPanelStyle;
import com.welvitro.soapui.ui.components.ButtonFactory;

import groovy.swing.SwingBuilder;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.prefs.BackingStoreException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class LicenseReminderDialog extends SimpleDialog {
    private static final Logger logger = LoggerFactory.getLogger(LicenseReminderDialog.class);
    protected static final MessageSupport messages = MessageSupport.getMessages(LicenseReminderDialog.class);
    protected SwingBuilder builder = new SwingBuilderExtended();
    protected JCheckBox checkBox;
    private final List<LicenseExpirationStruct> expiringLicenses;
    private final JPanelBuilder panelBuilder = new JPanelBuilder();
    private final JLabelBuilder labelBuilder = new JLabelBuilder();

    public LicenseReminderDialog(List<LicenseExpirationStruct> expiringLicenses) {
        // The placeholder title is replaced at once by setTitle. That call runs the abstract
        // getLicenseAppender during construction, before any subclass field initializers.
        super("Track your license status", null, null, false);
        this.expiringLicenses = expiringLicenses;
        setResizable(false);
        setTitle("Track your " + getLicenseAppender() + " status");
    }

    /**
     * Nesting: mainPanel holds a bordered box with the centered license lines, the label and a row
     * of two buttons, and below it the optional checkbox panel.
     */
    protected Component buildContent() {
        JPanel mainPanel = this.panelBuilder.withPanelStyle(new MainPanelStyle()).addTo(this);

        JPanel labelsAndButtonPanel = this.panelBuilder.withPanelStyle(new LabelsAndButtonPanelStyle()).addTo(mainPanel);

        JPanel labelsPanel = this.panelBuilder.withPanelStyle(new LabelsPanelStyle()).addTo(labelsAndButtonPanel);

        for (LicenseExpirationStruct expiringLicense : expiringLicenses) {

            final String expiredTextPhrase;
            // A negative day count means the license has already expired: that pattern gets the
            // module name and appender. Otherwise the status pattern also gets the count and the
            // day word. Example: -1 takes the expired pattern, while 0 takes the status pattern
            // with count 0.
            if (expiringLicense.getDaysLeft() < 0) {
                expiredTextPhrase = messages.get("LicenseReminderDialog.License.Expired.Pattern",
                        expiringLicense.getLicensedModule().getModernName(),
                        getLicenseAppender());
            } else {
                expiredTextPhrase = messages.get("LicenseReminderDialog.License.Status.Pattern",
                        expiringLicense.getLicensedModule().getModernName(),
                        getLicenseAppender(),
                        expiringLicense.getDaysLeft(),
                        StringUtils.maybePlural("day", (int) expiringLicense.getDaysLeft()));
            }

            this.labelBuilder.withText(expiredTextPhrase).withFont(GlobalStyles.titleFont())
                    .addTo(labelsPanel);
        }

        this.labelBuilder.withText(messages.get("LicenseReminderDialog.Label.Pattern", getLabelText()))
                .addTo(labelsAndButtonPanel);

        JPanel buttonsPanel = this.panelBuilder.addTo(labelsAndButtonPanel);

        buttonsPanel.add(ButtonFactory.screenLevelActionButton(new OpenWebPageCallback(), getButtonText()));

        buttonsPanel.add(ButtonFactory.screenLevelActionButton(new OpenEmailCallback(), messages.get("LicenseReminderDialog.Email.Button")));
        buttonsPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        // checkBox is created only when a subclass returns true here. Otherwise it stays null,
        // which handleOk checks before reading it.
        if (shouldAddDoNotShowCheckBox()) {
            JPanel checkboxPanel = this.panelBuilder.withPanelStyle(new CheckBoxPanelStyle()).addTo(mainPanel);
            checkBox = ButtonFactory.createCheckBox(messages.get("LicenseReminderDialog.DoNotShowAgain.Option"));
            checkboxPanel.add(checkBox);
        }

        return mainPanel;
    }

    abstract String getButtonText();

    abstract String getLabelText();

    abstract String getLicenseAppender();

    @Override
    protected void modifyButtons() {
        setOkButtonLabel("Close");
    }

    /**
     * The preference is written once per listed module, keyed by the module's name(). A
     * BackingStoreException for one module is logged and the loop goes on with the rest.
     */
    @Override
    protected boolean handleOk() {
        if (checkBox != null && checkBox.isSelected()) {
            UserPreferences prefs = new UserPreferences();
            for (LicenseExpirationStruct struct : expiringLicenses) {
                try {
                    prefs.setShowProReminderOnStartup(struct.getLicensedModule().name(), false);
                } catch (BackingStoreException e) {
                    logger.error("Couldn't save license remainder dialog state.");
                }
            }

            return true;
        } else {
            return true;
        }
    }

    protected boolean shouldAddDoNotShowCheckBox() {
        return false;
    }

    /**
     * By default this uses the non-renewal store link; subclasses can override it, and
     * buildStoreUrl also accepts true for renewal links.
     */
    protected String getStoreUrl() {
        return buildStoreUrl(false);
    }

    /**
     * Gathers every module in list order, but takes the license id from the first entry only.
     * Example: for entries A then B, both modules go into the link, and only A's id is appended,
     * URL-encoded as UTF-8.
     */
    String buildStoreUrl(boolean renewal) {
        LicensedModule[] modulesArray = new LicensedModule[expiringLicenses.size()];
        String licenseId = "";

        int index = 0;
        for (LicenseExpirationStruct struct : expiringLicenses) {
            if (index == 0) {
                licenseId = struct.getLicenseId();
            }
            modulesArray[index++] = struct.getLicensedModule();
        }

        String modulePart = LicenseUtil.getStoreLinkForModules(renewal, modulesArray);
        // Only a null id omits the parameter. An empty id still adds "&currentLicenseNumber=".
        return (modulePart + (licenseId == null ? "" : ("&currentLicenseNumber=" + HttpUtils.urlEncodeWithUtf8(licenseId))));
    }

    /**
     * Opens the store URL in the browser and records the URL with Analytics. The source is always
     * the base class name, whatever the subclass.
     */
    private class OpenWebPageCallback extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            String url = getStoreUrl();
            SoapUITools.openURL(url);

            Analytics.trackAction(ReadyApiActions.BUY_LICENSE_ACTION, "Source", LicenseReminderDialog.class.getSimpleName(), "URL", url);
        }
    }

    /**
     * Hands every expiring license to ComposeEmailAction, with null as the first argument, then
     * records the action.
     */
    private class OpenEmailCallback extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            new ComposeEmailAction().perform(null, expiringLicenses);

            Analytics.trackAction(ReadyApiActions.OPEN_EMAIL_CLIENT, "Source", LicenseReminderDialog.class.getSimpleName());
        }

    }

    /**
     * Single growing, filling column; the "wrap" constraint puts each component on its own row.
     */
    private class MainPanelStyle extends JPanelStyle {
        MainPanelStyle() {
            this.layout = new MigLayout("wrap", "20[grow, fill]20", "8[]8[]0");
            this.background = GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR;
        }
    }

    /**
     * Centered single column with a line border; this is the box that holds the license lines, the
     * label and the buttons.
     */
    private class LabelsAndButtonPanelStyle extends JPanelStyle {
        LabelsAndButtonPanelStyle() {
            this.layout = new MigLayout("wrap", "32[center, grow]32", "16[]16[]8");
            this.border = BorderFactory.createLineBorder(GlobalStyles.defaultBorderColor());
        }
    }

    /**
     * One centered column, so each license line sits on its own row.
     */
    private class LabelsPanelStyle extends JPanelStyle {
        LabelsPanelStyle() {
            this.layout = new MigLayout("wrap", "[center, grow]", "5[]5");
        }
    }

    /**
     * Left-aligned single column for the checkbox row.
     */
    private class CheckBoxPanelStyle extends JPanelStyle {
        CheckBoxPanelStyle() {
            this.layout = new MigLayout("wrap", "[left, grow]", "0[]0");
        }
    }
}
