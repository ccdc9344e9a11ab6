/*
 * Provides the wizard step where the user completes offline activation by choosing a license
 * activation file. The path can be typed into a text field or picked with a Browse dialog. Both
 * routes store it in wizardData.activationFilePath, and the field's document listener re-checks
 * the path on each edit. Next is enabled only when the path names an existing regular file. On
 * commit, the step asks jProdLicenseLogic to install and activate the license, and it reports null
 * as its next step id.
 */
package com.welvitro.ready.license.ui.wizard.install;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.eviware.soapui.support.types.StringList;
import com.eviware.x.dialogs.XFileDialogs;
import com.welvitro.ready.license.ui.views.ContactSupportPanel;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.ready.ui.swing.JLabelBuilder;
import com.welvitro.ready.ui.swing.JPanelBuilder;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

public class CompleteOfflineActivationStep extends InstallLicenseBaseStep {

    public static final String STEP_ID = "COMPLETE_OFFLINE_ACTIVATION_STEP_ID";

    /**
     * Maps the file dialog's filter description to its allowed extensions; it is handed to
     * openFile when Browse is pressed.
     */
    private final Map<String, StringList> activatedLicenseExtensions = new HashMap<>();

    /**
     * Created in build(); the Browse action and the document listener both read and write it.
     */
    private JTextField activationFileField;

    public CompleteOfflineActivationStep(InstallLicenseWizardData wizardData) {
        super(STEP_ID, "Complete Offline Activation", "Complete Activation", wizardData);

        activatedLicenseExtensions.put( "License (*.key)", new StringList( new String[]{ "key" } ) );
        doBuild();
    }

    /**
     * A null or empty path gives false without touching the file system; a path naming a directory
     * is rejected as well.
     */
    private boolean isSelectedActivationFileExists(){
        if(StringUtils.isNullOrEmpty(wizardData.activationFilePath)){
            return false;
        }

        File file = new File(wizardData.activationFilePath);
        return file.exists() && !file.isDirectory();
    }

    @Override
    protected void build() {
        super.build();

        setLayout(new MigLayout("wrap", "8[]8", "8[]8[]8[]24[]8"));

        labelBuilder
                .withText("Select the activation file received")
                .withFont(GlobalStyles.regularBoldFont())
                .addTo(this);

        JPanel inputPanel = panelBuilder
                .withLayout(new MigLayout("wrap", "0[]8[]0", "8[]4[]8"))
                .addTo(this);

        inputPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);

        activationFileField = TextFieldFactory.createTextField(30);
        activationFileField.setName(InstallLicenseWizardData.defaultLicensePath);
        // The stored path is shown before the listener is attached on the next line, so this
        // initial text does not change the Next button state.
        activationFileField.setText(wizardData.activationFilePath);
        activationFileField.getDocument().addDocumentListener(new ActivationFileFieldDocumentListener());
        inputPanel.add(activationFileField);

        Button button = ButtonFactory.createDesktopWhiteButton(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // A cancelled dialog gives a null file, which leaves the stored path and the field
                // unchanged.
                File currentSelectedFile = UISupport.getFileDialogs().openFile(this, "Select license activation file", activatedLicenseExtensions, "License (*.key)", InstallLicenseWizardData.defaultLicensePath);
                String filePath = null;
                if (currentSelectedFile != null) {
                    filePath = currentSelectedFile.getAbsolutePath();
                }

                if (filePath != null) {
                    wizardData.activationFilePath = filePath;
                    // Setting the text also fires the document listener, which writes the same
                    // path back and re-evaluates whether Next is enabled.
                    activationFileField.setText(wizardData.activationFilePath);
                    activationFileField.setForeground(Color.BLACK);
                }
            }
        });

        button.setText("Browse...");
        inputPanel.add(button);

        labelBuilder.withText("Enter a path or select a file")
                .withForeground(GlobalStyles.subtleInformationColor())
                .addTo(inputPanel, "span");

        ContactSupportPanel contactSupportPanel = new ContactSupportPanel(true);
        contactSupportPanel.setBackground(GlobalStyles.Common.ALTERNATIVE_BACKGROUND_COLOR);
        add(contactSupportPanel);
    }

    @Override
    public String getNextStepId(String currentStepId) {
        return null;
    }

    @Override
    public boolean commit(String currentStepId) {
        // Only commits for this step's own id run the install; any other id passes with true so
        // the wizard is not blocked.
        if (isStepId(currentStepId)) {
            // The wizard's commit result is the boolean returned by the install-and-activate call.
            return jProdLicenseLogic.installAndActivateLicense();
        }
        return true;
    }

    /**
     * Insert, remove and attribute changes all route to the same update, so any edit to the field
     * is handled.
     */
    public class ActivationFileFieldDocumentListener implements DocumentListener {

        @Override
        public void insertUpdate(DocumentEvent e) {
            updateActivationFilePath();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            updateActivationFilePath();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            updateActivationFilePath();
        }

        // Keeps the wizard data in sync with the field and enables "Next" only for an existing file
        private void updateActivationFilePath() {
            wizardData.activationFilePath = activationFileField.getText();
            wizardController.setNextEnabled( isSelectedActivationFileExists() );
        }
    }
}
