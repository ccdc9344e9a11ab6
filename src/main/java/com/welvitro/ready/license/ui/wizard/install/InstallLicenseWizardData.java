/*
 * Holds the mutable state shared by the steps of the licence install wizard, for a single licensed
 * module. The constructor seeds the licence source and the floating server URL from saved user
 * preferences. The steps and JProdLicenseLogic then read and write the public fields as the user
 * moves on. JProdLicenseLogic reads activationMethod, activationFilePath and userData to choose
 * how to activate, and it sets isLicenseFileInstalled once activation succeeds. The nested
 * UserData carries the contact form, which online activation turns into a customer record.
 */
package com.welvitro.ready.license.ui.wizard.install;

import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.license.LicenseFacade;
import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.license.ui.views.ActivationMethod;
import com.welvitro.ready.license.ui.views.ProxyInformation;
import com.welvitro.ready.license.ui.wizard.sdk.WizardController;
import com.welvitro.ready.license.ui.wizard.sdk.WizardData;
import com.welvitro.ready.support.preferences.LicenseUserPreferences;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the steps of the licence install wizard share: the modules, where the licence comes from and
 * what the user entered.
 */
public class InstallLicenseWizardData implements WizardData {
    /**
     * Computed once when the class loads, as the string form of the data directory path.
     */
    public static final String defaultLicensePath = ReadyApiPaths.readyApiDataDir().toString();
    private static final Logger log = LoggerFactory.getLogger(InstallLicenseWizard.class);

    public final LicenseFacade licenseFacade;
    public final LicensedModule licensedModule;
    public final List<LicensedModule> licensedModules;
    /**
     * Each wizard data gets its own preferences object; the constructor reads the saved licence
     * source and server URL through it.
     */
    public final LicenseUserPreferences userPreferences = new LicenseUserPreferences();
    public final UserData userData = new UserData();
    public final ProxyInformation proxyInformation = new ProxyInformation();
    public LicenseSource licenseSource;
    public String floatingLicenseServerUrl;
    /**
     * JProdLicenseLogic only tests this against OFFLINE, so any other value, including this
     * default, leads to online activation.
     */
    public ActivationMethod activationMethod = ActivationMethod.ONLINE;
    public InstallLicenseMode installLicenseMode = InstallLicenseMode.ANY_MODULES_LICENSE;
    /**
     * Read only for offline activation, where it must name a readable activation file; a null path
     * makes activation fail with an error message.
     */
    public String activationFilePath;
    public String pendingOfflineActivationLicenseId;
    /**
     * Set to true only by JProdLicenseLogic, after the activation call returns without throwing;
     * it is never reset here.
     */
    public boolean isLicenseFileInstalled;
    /**
     * Starts as an already completed false future, so a step that calls get() before any
     * availability check receives false at once instead of blocking.
     */
    public Future<Boolean> isActivationServerAvailable = CompletableFuture.completedFuture(false);
    private final WizardController wizardController;

    InstallLicenseWizardData(LicenseFacade licenseFacade, LicensedModule licensedModule, WizardController wizardController) {
        this.licenseFacade = licenseFacade;
        this.licensedModule = licensedModule;
        // An immutable list whose only element is the module passed in, so code that iterates
        // modules sees exactly this one.
        this.licensedModules = Collections.singletonList(licensedModule);
        this.wizardController = wizardController;
        // valueOf needs the exact constant name, such as "FILE"; an unknown stored name throws
        // IllegalArgumentException and a null one throws NullPointerException, either of which
        // fails construction.
        this.licenseSource = LicenseSource.valueOf(userPreferences.getLicenseSource());
        this.floatingLicenseServerUrl = userPreferences.getFloatingLicenseServerUrl();
    }

    @Override
    public WizardController getWizardController() {
        return wizardController;
    }

    public Logger getLog() {
        return log;
    }

    /**
     * The contact details sent with an online activation.
     */
    public static class UserData {
        /**
         * Every field starts as an empty string, so an untouched form gives empty values, not
         * nulls, when converted into a customer record.
         */
        private String title = "";
        private String firstName = "";
        private String lastName = "";
        private String company = "";
        private String address = "";
        private String city = "";
        private String state = "";
        private String country = "";
        private String phone = "";
        private String email = "";
        private String zipCode = "";

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getZipCode() {
            return zipCode;
        }

        public void setZipCode(String zipCode) {
            this.zipCode = zipCode;
        }
    }
}
