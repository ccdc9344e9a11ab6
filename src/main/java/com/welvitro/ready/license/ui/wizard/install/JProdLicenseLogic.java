/*
 * Activates a module's licence through its licence service, which is looked up anew from the
 * facade's state manager on each call. updateOfflineActivationMessage fills a text area with the
 * request text for offline activation. installAndActivateLicense chooses between two paths by the
 * wizard's activation method: offline sends the bytes of the chosen activation file, while online
 * sends the entered contact details converted into a Customer. Success marks the licence file as
 * installed in the wizard data. Any exception is shown to the user as an error and reported as
 * false, so the calling step can stay where it is.
 */
package com.welvitro.ready.license.ui.wizard.install;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.license.api.LicenseManagerService;
import com.welvitro.ready.license.ui.views.ActivationMethod;

import dev.entities.Customer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTextArea;

/**
 * The licence-file activation of the install wizard, done by the module's legacy licence service
 * through the protection library: online with the contact details entered, or offline with the
 * activation file.
 */
public class JProdLicenseLogic {
    private final InstallLicenseWizardData wizardData;

    JProdLicenseLogic(InstallLicenseWizardData wizardData) {
        this.wizardData = wizardData;
    }

    /**
     * Not cached: each call asks the state manager again, so it always uses whatever service is
     * currently registered for the wizard's module.
     */
    private LicenseManagerService service() {
        return wizardData.licenseFacade.getLicenseStateManager().getForModule(wizardData.licensedModule);
    }

    /**
     * Shows the request to send for an offline activation; false when no request can be made.
     */
    public boolean updateOfflineActivationMessage(JTextArea activationTextArea) {
        String message = service().getOfflineActivationMessage(wizardData.licensedModule);
        // A null message is shown as empty text rather than passed to setText, and a null or
        // contentless message makes the method return false.
        activationTextArea.setText(message == null ? "" : message);
        return StringUtils.hasContent(message);
    }

    public boolean installAndActivateLicense() {
        try {
            if (wizardData.activationMethod == ActivationMethod.OFFLINE) {
                // Reads the whole activation file into memory; a missing file or a null path
                // throws, and the catch below turns that into an error dialog.
                service().completeOfflineActivation(Files.readAllBytes(new File(wizardData.activationFilePath).toPath()));
            } else {
                service().activateLicenseOnline(toCustomer(wizardData.userData), wizardData.licensedModule);
            }
            // Reached only when the service call returned normally, so a failed activation leaves
            // the flag unchanged.
            wizardData.isLicenseFileInstalled = true;
            return true;
        } catch (Exception e) {
            // Shows the exception's message after a blank line; an exception without a message is
            // shown as "null".
            UISupport.showErrorMessage(String.format("Unable to activate the license.\n\n%s", e.getMessage()));
            return false;
        }
    }

    /**
     * Copies each of the eleven form fields into a map under the Customer property keys, then
     * builds the Customer from that map in one call.
     */
    private static Customer toCustomer(InstallLicenseWizardData.UserData userData) {
        Map<String, String> values = new HashMap<>();
        values.put(Customer.PROPERTY_TITLE, userData.getTitle());
        values.put(Customer.PROPERTY_FIRST_NAME, userData.getFirstName());
        values.put(Customer.PROPERTY_LAST_NAME, userData.getLastName());
        values.put(Customer.PROPERTY_COMPANY, userData.getCompany());
        values.put(Customer.PROPERTY_ADDRESS, userData.getAddress());
        values.put(Customer.PROPERTY_CITY, userData.getCity());
        values.put(Customer.PROPERTY_STATE, userData.getState());
        values.put(Customer.PROPERTY_COUNTRY, userData.getCountry());
        values.put(Customer.PROPERTY_PHONE, userData.getPhone());
        values.put(Customer.PROPERTY_EMAIL, userData.getEmail());
        values.put(Customer.PROPERTY_ZIP, userData.getZipCode());
        Customer customer = new Customer();
        customer.fromHashMap(values);
        return customer;
    }
}
