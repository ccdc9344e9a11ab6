/*
 * Collects the user's contact details into wizardData.userData as they are typed or picked. On
 * commit it requires a first name, a last name and a valid email before installing and activating
 * the license. All nine text fields share one document listener, which maps each edited document
 * back to its userData setter. The country and state combo boxes write their selection directly,
 * turning the "Select..." placeholder into an empty string. Both lists are read from classpath
 * text files, and the state list is loaded only when the country is Canada or United States.
 * getNextStepId returns null, so no step follows this one.
 */
package com.welvitro.ready.license.ui.wizard.install;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.soapui.ui.components.combobox.ComboBoxFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.IOUtils;

public class CompleteActivationStep extends InstallLicenseBaseStep {
    public static final String STEP_ID = "COMPLETE_ACTIVATION_STEP_ID";

    /**
     * Classpath resources at the root (a "/" prefix is added when loading), read with one entry
     * per line.
     */
    private static final String CANADA_STATES_FILE = "canada_states.txt";
    private static final String US_STATES_FILE = "us_states.txt";
    private static final String LICENSE_COUNTRIES_FILE = "license_countries.txt";

    private JTextField firstNameTextField;
    private JTextField lastNameTextField;
    private JTextField titleTextField;
    private JTextField companyTextField;
    private JTextField phoneTextField;
    private JTextField emailTextField;
    private JTextField addressTextField;
    private JTextField cityTextField;
    private JTextField zipCodeTextField;
    private JComboBox<String> statesComboBox;
    private JComboBox<String> countriesComboBox;

    public CompleteActivationStep(InstallLicenseWizardData wizardData) {
        super(STEP_ID, "Provide Contact Information", "Complete Activation", wizardData);
        doBuild();
    }

    /**
     * Builds an InternetAddress from the text and validates it. Any AddressException thrown by
     * either step yields false; otherwise the result is true.
     */
    public static boolean isValidEmailAddress(String email) {
        boolean result = true;
        try {
            InternetAddress emailAddr = new InternetAddress(email);
            emailAddr.validate();
        } catch (AddressException ex) {
            result = false;
        }

        return result;
    }

    /**
     * Compares the country case-insensitively, so "canada" also enables the box. While enabled,
     * the model is replaced from the matching file on every country change, which drops the
     * previous state choice. When disabled, the selection moves back to index 0.
     */
    private void enableStateComboBoxIfNeeded() {
        String country = wizardData.userData.getCountry();
        boolean isCanada = "Canada".equalsIgnoreCase(country);
        statesComboBox.setEnabled(isCanada ||
                ("United States".equalsIgnoreCase(country)));
        if (statesComboBox.isEnabled()) {
            statesComboBox.setModel(new DefaultComboBoxModel<>(getStatesList(isCanada ? CANADA_STATES_FILE : US_STATES_FILE)));
        } else {
            statesComboBox.setSelectedIndex(0);
        }
    }

    /**
     * Reads the file as UTF-8 lines and prepends the "Select..." placeholder. A file with 3 lines
     * therefore gives 4 entries, with the placeholder at index 0. A missing resource or a read
     * failure logs a warning and returns an empty array; a read failure also logs an error first.
     */
    private String[] getCountriesList() {
        try {
            InputStream is = CompleteActivationStep.class.getResourceAsStream("/" + LICENSE_COUNTRIES_FILE);
            if (is != null) {
                List<String> list = IOUtils.readLines(is, StandardCharsets.UTF_8);
                list.add(0, "Select...");
                return list.toArray(new String[0]);
            }
        } catch (UncheckedIOException e) {
            wizardData.getLog().error("Unable to load list of countries", e);
        }
        wizardData.getLog().warn("List of countries is empty");
        return new String[0];
    }

    /**
     * Same loading rules as getCountriesList, applied to the Canadian or US states file chosen by
     * the caller.
     */
    private String[] getStatesList(String statesFileName) {
        try {
            InputStream is = CompleteActivationStep.class.getResourceAsStream("/" + statesFileName);
            if (is != null) {
                List<String> list = IOUtils.readLines(is, StandardCharsets.UTF_8);
                list.add(0, "Select...");
                return list.toArray(new String[0]);
            }
        } catch (UncheckedIOException e) {
            wizardData.getLog().error("Unable to load list of states", e);
        }
        wizardData.getLog().warn("List of states is empty");
        return new String[0];
    }

    /**
     * Only first name, last name and email are required; the other fields may stay empty. Labels
     * are returned in a fixed order and shown one per line by commit.
     */
    private List<String> getInvalidFields() {
        List<String> invalidFields = new ArrayList<>();
        if (StringUtils.isNullOrEmpty(wizardData.userData.getFirstName())) {
            invalidFields.add("First Name");
        }
        if (StringUtils.isNullOrEmpty(wizardData.userData.getLastName())) {
            invalidFields.add("Last Name");
        }
        if (!isValidEmailAddress(wizardData.userData.getEmail())) {
            invalidFields.add("Valid Email Address");
        }
        return invalidFields;
    }

    @Override
    protected void build() {
        super.build();
        // Four columns of alternating label and field, so each row holds two pairs. Phone ends its
        // row early with "wrap", while Email and Address use "span 3" to take a whole row.
        setLayout(new MigLayout("wrap",
                "8[]8[fill]8[]8[fill]8",
                "16[]16[]16[]16[]32[]16[]8"));

        // One listener instance is attached to every text field; it tells them apart by document
        // identity.
        UserInfoFieldsDocumentListener userInfoFieldsDocumentListener = new UserInfoFieldsDocumentListener();

        labelBuilder.withText("First Name: ").addTo(this);
        firstNameTextField = createTextField(wizardData.userData.getFirstName(), userInfoFieldsDocumentListener);
        add(firstNameTextField);

        labelBuilder.withText("Last Name: ").addTo(this);
        lastNameTextField = createTextField(wizardData.userData.getLastName(), userInfoFieldsDocumentListener);
        add(lastNameTextField);

        labelBuilder.withText("Title: ").addTo(this);
        titleTextField = createTextField(wizardData.userData.getTitle(), userInfoFieldsDocumentListener);
        add(titleTextField);

        labelBuilder.withText("Company: ").addTo(this);
        companyTextField = createTextField(wizardData.userData.getCompany(), userInfoFieldsDocumentListener);
        add(companyTextField);

        labelBuilder.withText("Phone: ").addTo(this);
        phoneTextField = createTextField(wizardData.userData.getPhone(), userInfoFieldsDocumentListener);
        add(phoneTextField, "wrap");

        labelBuilder.withText("Email: ").addTo(this);
        emailTextField = createTextField(wizardData.userData.getEmail(), userInfoFieldsDocumentListener);
        add(emailTextField, "span 3");

        labelBuilder.withText("Address: ").addTo(this);
        addressTextField = createTextField(wizardData.userData.getAddress(), userInfoFieldsDocumentListener);
        add(addressTextField, "span 3");

        labelBuilder.withText("City: ").addTo(this);
        cityTextField = createTextField(wizardData.userData.getCity(), userInfoFieldsDocumentListener);
        add(cityTextField);

        labelBuilder.withText("Zip: ").addTo(this);
        zipCodeTextField = createTextField(wizardData.userData.getZipCode(), userInfoFieldsDocumentListener);
        add(zipCodeTextField);

        labelBuilder.withText("Country: ").addTo(this);
        // The country model is built once here from the resource file and is never reloaded.
        countriesComboBox = ComboBoxFactory.createComboBox(new DefaultComboBoxModel<>(getCountriesList()));
        countriesComboBox.setPrototypeDisplayValue("Northwest Territories");
        countriesComboBox.setSelectedItem(wizardData.userData.getCountry());
        // Stores the chosen country, with the placeholder mapped to "". It then refreshes the
        // state box, so the state list always follows the current country.
        countriesComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String selectedItem = (String) countriesComboBox.getSelectedItem();
                if ("Select...".equalsIgnoreCase(selectedItem)) {
                    wizardData.userData.setCountry("");
                } else {
                    wizardData.userData.setCountry(selectedItem);
                }
                enableStateComboBoxIfNeeded();
            }
        });
        add(countriesComboBox);

        labelBuilder.withText("State: ").addTo(this);
        // Starts disabled with only the placeholder. A real list arrives only when the country
        // listener selects Canada or United States.
        statesComboBox = ComboBoxFactory.createComboBox(new DefaultComboBoxModel<>(new String[]{"Select..."}));
        statesComboBox.setPrototypeDisplayValue("Northwest Territories");
        statesComboBox.setSelectedItem(wizardData.userData.getState());
        statesComboBox.setEnabled(false);
        // Mirrors the country listener: the placeholder clears the stored state, and any other
        // item is stored as-is.
        statesComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String selectedItem = (String) statesComboBox.getSelectedItem();
                if ("Select...".equalsIgnoreCase(selectedItem)) {
                    wizardData.userData.setState("");
                } else {
                    wizardData.userData.setState(selectedItem);
                }
            }
        });
        add(statesComboBox);
    }

    @Override
    public String getNextStepId(String currentStep) {
        // null means there is no next step; this is the last step of the activation path.
        return null;
    }

    @Override
    public boolean commit(String currentStep) {
        // Missing fields keep the user on this step by returning false after listing them.
        // Otherwise the result of installAndActivateLicense decides whether the wizard proceeds.
        // Commits for other step ids pass through as true.
        if (isStepId(currentStep)) {
            List<String> invalidFields = getInvalidFields();
            if (invalidFields.size() > 0) {
                UISupport.showErrorMessage("You need to enter the following:\n" + String.join("\n", invalidFields));
                return false;
            } else {
                return jProdLicenseLogic.installAndActivateLicense();
            }
        }
        return true;
    }

    /**
     * Copies the full text of the edited field into userData on every insert, removal or attribute
     * change, so userData matches the fields after each edit. A document that matches none of the
     * fields is ignored.
     */
    public class UserInfoFieldsDocumentListener implements DocumentListener {

        private void updateUserInfo(DocumentEvent documentEvent) {
            Document document = documentEvent.getDocument();

            if (document == firstNameTextField.getDocument()) {
                wizardData.userData.setFirstName(firstNameTextField.getText());
            } else if (document == lastNameTextField.getDocument()) {
                wizardData.userData.setLastName(lastNameTextField.getText());
            } else if (document == titleTextField.getDocument()) {
                wizardData.userData.setTitle(titleTextField.getText());
            } else if (document == companyTextField.getDocument()) {
                wizardData.userData.setCompany(companyTextField.getText());
            } else if (document == phoneTextField.getDocument()) {
                wizardData.userData.setPhone(phoneTextField.getText());
            } else if (document == emailTextField.getDocument()) {
                wizardData.userData.setEmail(emailTextField.getText());
            } else if (document == addressTextField.getDocument()) {
                wizardData.userData.setAddress(addressTextField.getText());
            } else if (document == cityTextField.getDocument()) {
                wizardData.userData.setCity(cityTextField.getText());
            } else if (document == zipCodeTextField.getDocument()) {
                wizardData.userData.setZipCode(zipCodeTextField.getText());
            }
        }

        @Override
        public void insertUpdate(DocumentEvent documentEvent) {
            updateUserInfo(documentEvent);
        }

        @Override
        public void removeUpdate(DocumentEvent documentEvent) {
            updateUserInfo(documentEvent);
        }

        @Override
        public void changedUpdate(DocumentEvent documentEvent) {
            updateUserInfo(documentEvent);
        }
    }

}
