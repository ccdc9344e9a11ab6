/*
 * Constant strings for the license UI: button captions, labels, tooltips, dialog titles and prompt
 * texts. Several are HTML fragments or format patterns with %s slots; LicenseManagerView, for one,
 * fills EXPIRES_IN_S_S_DAYS with String.format. Fields declared in an interface are implicitly
 * public static final, so callers read them directly with no instance. Two messages join in the
 * product-name constant from the core module, so that text is fixed when the constant is built
 * rather than at display time.
 */
package com.welvitro.ready.license.ui;

import com.welvitro.ready.core.ReadyApiCoreModule;

public interface LicenseManagerMessages {

    String EXCEPTION_SLM_LICENSE_INFO_NOT_SUPPORTED = "SlmLicenseInfo not supported.";

    // Ready! API Pro Panel
    String BUY_RENEWAL_BUTTON_TEXT = "BUY RENEWAL";
    String NOTIFY_PURCHASER_BUTTON_TEXT = "NOTIFY PURCHASER";
    String BUY_PRO_BUTTON_TEXT = "BUY PRO";
    String BUY_NOW_BUTTON_TEXT = "BUY NOW";

    /**
     * EXPIRED_LABEL and STATUS_EXPIRED_LABEL hold the same text but are separate constants, so
     * changing one leaves the other as it is.
     */
    String EXPIRED_LABEL = "Expired";
    /**
     * Singular form only: the view passes it to StringUtils.maybePlural along with the day count,
     * and the result fills the second slot of EXPIRES_IN_S_S_DAYS.
     */
    String DAY_WORD = "day";
    /**
     * Two %s slots in order: the day count, then the day word. For example, the count 5 and the
     * word returned by maybePlural for 5.
     */
    String EXPIRES_IN_S_S_DAYS = "Expires in %s %s";
    /**
     * HTML variant with the same two slots; both slots sit inside the colored span, so the count
     * and the word share its color.
     */
    String TRIAL_EXPIRES_IN_S_S_DAYS_HTML = "<html>The trial license expires in <span style='color: #ff6805'>%s %s</html>";

    String START_PRO_TRIAL_BUTTON_TEXT = "START PRO TRIAL";
    String START_PRO_TRIAL_BUTTON_DESCRIPTION = "Activation takes a few seconds. No download needed.";

    /**
     * The product-name constant is joined into the text. The single %s slot takes a module name,
     * and <br/> breaks the line inside the label.
     */
    String BASE_S_MODULE_LICENSE_ACTIVATED_LABEL = "<html>Since you have a Pro license for one of the products in " + ReadyApiCoreModule.READY_API_NAME + ", the Base <br/>functionality for %s and all other products is included.</html>";
    /**
     * The single %s slot takes the module name.
     */
    String NO_VALID_S_MODULE_LICENSE_FOUND_LABEL = "No valid %s license found";

    // License Manager Dialog
    String MENU_ITEM_COPY = "Copy to Clipboard";

    String INSTALL_LICENSE_BUTTON_TEXT = "Install license...";
    String INSTALL_LICENSE_BUTTON_TOOLTIP = "Install the license to start using the product.";

    String UNINSTALL_LICENSE_BUTTON_TEXT = "Uninstall license...";
    String UNINSTALL_LICENSE_BUTTON_TOOLTIP = "Deactivate and export the license file.";

    String RELEASE_LICENSE_BUTTON_TEXT = "Release license";
    String RELEASE_LICENSE_BUTTON_TOOLTIP = "Release the license to make it available to other users.";

    String UNINSTALL_LICENSE_KEY_BUTTON_TEXT = "Uninstall offline license...";
    String UNINSTALL_LICENSE_KEY_BUTTON_TOOLTIP = "Deactivate the offline license and return it back to the license server.";

    String STATUS_LABEL = "Status:";
    String STATUS_ACTIVE_LABEL = "Active";
    String STATUS_EXPIRED_LABEL = "Expired";

    String LICENSE_TYPE_LABEL = "License Type:";
    String LICENSE_TYPE_BASE_LABEL = "Base";

    String LICENSE_NUMBER_LABEL = "License Number:";

    String LICENSE_MAX_VUS = "Maximum VUs:";
    String LICENSE_NUMBER_TOOLTIP = "Right-click to copy";

    String EXPIRATION_DATE_LABEL = "Expiration date:";

    String OPEN_LICENSE_MANAGER_ACTION_NAME = "License Manager";
    String OPEN_LICENSE_MANAGER_ACTION_DESCRIPTION = "Opens the dialog for managing licenses";
    String LICENSE_MANAGER_DIALOG_TITLE = "Manage Licenses";
    String LICENSE_MANAGER_DIALOG_DESCRIPTION = "Install, buy, renew, or uninstall licenses.";
    /**
     * Wraps a description in a small-font HTML div; %s takes the description text.
     */
    String DIALOG_S_DESCRIPTION_LABEL = "<html><div style=\"font-size: 9px\">%s</div></html>";
    String OK_BUTTON_TEXT = "Ok";
    String CANCEL_BUTTON_TEXT = "Cancel";
    String CLOSE_BUTTON_TEXT = "Close";
    String SET_PROXY_SETTINGS_BUTTON_TOOLTIP = "Set proxy settings...";

    /**
     * These prompts are plain text, not HTML, so \n is what breaks their lines.
     */
    String TEXT_NO_LICENSE_PRESENT = "No valid license found.\n\nDo you want to buy or install a license?";
    String TITLE_NO_LICENSE_PRESENT = "No Valid License Found";


    String ASK_SAVE_PROJECTS = "No valid license found, " + ReadyApiCoreModule.READY_API_NAME + " will shut down.\nDo you want to save all your projects?";
    String TITLE_SAVE_PROJECTS = "Save all your projects";
    String ERROR_SAVE_PROJECTS = "Failed to save preferences/projects.";

    /**
     * The single %s slot takes the reason the license was lost.
     */
    String MESSAGE_ASK_LICENSE_LOST_S_REASON = "Your license has been lost.\nReason: %s\n\nDo you want to buy or install another license?";
    /**
     * Two slots in order: the module name, then the reason.
     */
    String MESSAGE_ASK_LICENSE_LOST_S_REASON_SINGLE_MODULE = "Your license for module %s has been lost.\nReason: %s\n\nDo you want to buy or install another license?";

    String INSTALL_LICENSE_KEY_DIALOG_TITLE = "Install Offline License";
    String INSTALL_LICENSE_KEY_DIALOG_DESCRIPTION = "Use the settings below to acquire and install your offline license.";
    String INSTALL_LICENSE_KEY_ADMIN_DATA_DESCRIPTION = "Pass this data to your license administrator to acquire an offline license:";
    String INSTALL_LICENSE_KEY_TOKEN_DATA_DESCRIPTION = "Enter your offline license data here:";

    String UNINSTALL_LICENSE_KEY_DIALOG_TITLE = "Uninstall Offline License";
    String UNINSTALL_LICENSE_KEY_DIALOG_DESCRIPTION = "Use the settings below to uninstall your offline license. Once you copy text to clipboard and click OK, license will be stored to disk.";
    String UNINSTALL_LICENSE_KEY_ADMIN_DATA_DESCRIPTION = "Pass this data to your license administrator to return your offline license back to the license service:";

    String UNINSTALL_LICENSE_KEY_CONFIRMATION_DIALOG_TITLE = "Uninstall Offline License";
    String UNINSTALL_LICENSE_KEY_CONFIRMATION_DIALOG_QUESTION = "The license should only be uninstalled if you're moving it to another user or machine.\n\n Are you sure you want to uninstall it?";

    String UNINSTALL_LICENSE_KEY_SAVE_KEY_DIALOG_TITLE = "Save deactivation key";
    /**
     * The %s slot takes the location where the deactivation code is stored.
     */
    String UNINSTALL_LICENSE_KEY_SAVE_KEY_DIALOG_INFO = "Please make sure to save the code. After closing this window, the code will be stored in the location %s";

    String PROXY_DIALOG_DESCRIPTION = "Set the proxy used to reach the license server.";
}
