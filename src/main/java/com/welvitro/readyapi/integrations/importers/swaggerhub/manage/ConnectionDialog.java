/*
 * Dialog that collects a SwaggerHub username, API key and, for on-premise setups, a base URL, then
 * checks them and saves them as stored credentials. Given an id, the constructor loads the stored
 * credentials, which set the initial connection type and prefill the fields. The two radio buttons
 * write `credentialType`, which the `urlHolder` reads on every call, so URL decisions always
 * follow the current selection. On Connect, any empty visible field is rejected and the connection
 * is tested. On success the credentials are stored under the existing id or added to get a new
 * one, and the dialog is approved. `buildContent` must run before anything asks the `urlHolder`
 * for an on-prem URL, because it creates `onPremUrlField`.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.manage;

import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;
import com.welvitro.readyapi.integrations.importers.swaggerhub.Utils;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

public class ConnectionDialog extends ReadyApiBaseDialog {
    private static final String APP_URL = "https://app.swaggerhub.com/";
    private static final int DIALOG_WIDTH = 600;
    private static final int DIALOG_HEIGHT = 346;

    private TextField usernameField;
    private TextField apiKeyField;
    private TextField onPremUrlField;
    /**
     * Starts as the stored type, or `SWAGGER_HUB` for a new account, and is updated by the radio
     * button listeners.
     */
    private SwaggerHubCredentialType credentialType;

    /**
     * Null while creating a new account; `ConnectAction` fills it with the id returned by the
     * storage, so it is not final.
     */
    private UUID credentialsId;
    private final SwaggerHubCredentials credentials;

    /**
     * Computes nothing up front; each call reads the dialog's current type and on-prem text, so
     * switching radio buttons changes the URL used by the test and the saved credentials.
     */
    private final Utils.SwaggerHubURLHolder urlHolder = new Utils.SwaggerHubURLHolder() {
        @Override
        public boolean isOnPrem() {
            return credentialType == SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE;
        }

        @Override
        public String getSwaggerHubUrlValue() {
            // The on-prem branch depends on `onPremUrlField` already existing, which only holds
            // after `buildAuthTypePanel` has run; the text is trimmed, so surrounding spaces never
            // reach the saved URL.
            return isOnPrem() ? onPremUrlField.getText().trim() : "https://api.swaggerhub.com/";
        }
    };

    public ConnectionDialog() {
        this(null);
    }

    public ConnectionDialog(UUID credentialsId) {
        super("Connect to SwaggerHub", new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
        this.credentialsId = credentialsId;
        // A null id means a new account with empty fields; if the storage finds nothing for a
        // given id, the dialog behaves the same way.
        credentials = credentialsId != null ? SwaggerHubCredentialsStorage.instance().getCredentials(credentialsId) : null;
        credentialType = credentials != null ? credentials.getType() : SwaggerHubCredentialType.SWAGGER_HUB;
    }

    @Override
    public JComponent buildContent() {
        // One filling column with 20px side margins, holding four rows: prompt label, connection
        // type, username and API key.
        JPanel panel = new JPanel(new MigLayout("wrap", "20[grow,fill]20", "20[]16[]20[]20[]20"));
        panel.setOpaque(true);
        panel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.Common.LIGHT_BORDER_COLOR));

        panel.add(createLabel("Enter your SwaggerHub credentials:"));
        panel.add(buildAuthTypePanel());
        panel.add(buildUsernamePanel());
        panel.add(buildApiKeyPanel());

        getButtonsPanel().setBorder(BorderFactory.createEmptyBorder(12, 0, 12, 12));
        // The dark Connect button runs `ConnectAction`; Cancel uses the base dialog's default
        // cancel action.
        addButton(ButtonFactory.createDarkButton().withSSize().withAction(new ConnectAction()));
        addButton(ButtonFactory.createWhiteButton().withSSize().withAction(new DefaultCancelButtonAction()));
        return panel;
    }

    private JPanel buildAuthTypePanel() {
        onPremUrlField = createTextField("On-prem URL");
        // No radio button is selected yet, so `isOnPrem` here reflects the stored type; the URL is
        // prefilled only when editing on-prem credentials.
        if (credentials != null && urlHolder.isOnPrem()) {
            onPremUrlField.setText(credentials.getUrlHolder().getSwaggerHubUrlValue());
        }
        JPanel authTypePanel = new JPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]4[]0"));
        ButtonGroup authTypeGroup = new ButtonGroup();

        JRadioButton loginToSwaggerHubButton = createRadioButton("Log in to SwaggerHub", SwaggerHubCredentialType.SWAGGER_HUB);
        authTypeGroup.add(loginToSwaggerHubButton);
        authTypePanel.add(loginToSwaggerHubButton);

        JPanel onPremUrlPanel = new JPanel(new MigLayout("", "0[]8[grow,fill]0", "0[]0"));
        JRadioButton useOnPremUrlButton = createRadioButton("Use on-prem URL", SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE);
        onPremUrlPanel.add(useOnPremUrlButton);
        onPremUrlPanel.add(onPremUrlField);
        authTypeGroup.add(useOnPremUrlButton);
        authTypePanel.add(onPremUrlPanel);


        // The listeners are attached before this call, so selecting a button fires its listener.
        // That listener hides the URL field in cloud mode from the start.
        if (urlHolder.isOnPrem()) {
            useOnPremUrlButton.setSelected(true);
        } else {
            loginToSwaggerHubButton.setSelected(true);
        }
        return authTypePanel;
    }

    private JPanel buildUsernamePanel() {
        JPanel usernamePanel = new JPanel(new MigLayout("wrap", "0[grow,fill]0", "0[]4[]0"));
        usernamePanel.add(createLabel("Username"));
        usernameField = createTextField("Username");
        if (credentials != null) {
            usernameField.setText(credentials.getName());
        }
        usernamePanel.add(usernameField);
        return usernamePanel;
    }

    private JPanel buildApiKeyPanel() {
        JPanel apiKeyPanel = new JPanel(new MigLayout("wrap", "0[grow,fill]8[]0", "0[]4[]0"));
        // `span` gives the label a full row, so the field and the "Get API Key" link share the
        // next row, with the field taking the growing column.
        apiKeyPanel.add(createLabel("API Key"), "span");
        apiKeyField = createTextField("API Key");
        apiKeyField.withHidePassword(true);
        if (credentials != null) {
            apiKeyField.setText(credentials.getAPIKey());
        }
        apiKeyPanel.add(apiKeyField);
        apiKeyPanel.add(createApiKeyLink());
        return apiKeyPanel;
    }

    private static JLabel createLabel(String labelText) {
        JLabel label = new JLabel(labelText);
        label.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        label.setFont(FontFactory.createRegular());
        return label;
    }

    private static TextField createTextField(String fieldName) {
        TextField textField = TextFieldFactory.createTextField();
        // Fixes the height at 24px and keeps the component's own preferred width.
        textField.setPreferredSize(new Dimension(textField.getPreferredSize().width, 24));
        // `isFieldEmpty` reports this name, e.g. "The API Key field is empty".
        textField.setName(fieldName);
        return textField;
    }

    private JRadioButton createRadioButton(String labelText, SwaggerHubCredentialType credentialType) {
        JRadioButton radioButton = ButtonFactory.createRadioButton(labelText);
        radioButton.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        // Only `SELECTED` events count, so the deselection event from the other button in the
        // group is ignored. The assignment targets the field; the parameter of the same name is
        // the value being stored.
        radioButton.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                this.credentialType = credentialType;
                onPremUrlField.setVisible(credentialType == SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE);
            }
        });
        return radioButton;
    }

    private JLabel createApiKeyLink() {
        JLabel link = new JLabel("Get API Key");
        link.setFont(FontFactory.createSemibold());
        link.setForeground(GlobalStyles.Button.EXTERNAL_LINK_COLOR);
        link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        link.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // In on-prem mode the host comes from the URL field, so the click stops with an
                // error while that field is empty; in cloud mode the field is hidden and never
                // blocks.
                if (isFieldEmpty(onPremUrlField)) {
                    return;
                }
                try {
                    // Without desktop support the click silently does nothing; a bad URI or a
                    // browse failure ends in the generic error message.
                    if (Desktop.isDesktopSupported()) {
                        Desktop.getDesktop().browse(new URI(getApiKeyUrl()));
                    }
                } catch (Exception e1) {
                    UISupport.showErrorMessage("Failed to open the SwaggerHub API Key settings page");
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                link.setForeground(GlobalStyles.Button.EXTERNAL_LINK_HOVERED_COLOR);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                link.setForeground(GlobalStyles.Button.EXTERNAL_LINK_COLOR);
            }
        });
        return link;
    }

    private String getApiKeyUrl() {
        return (urlHolder.isOnPrem() ? urlHolder.getSwaggerHubHost() : APP_URL) + "settings/apiKey";
    }

    private static boolean isFieldEmpty(TextField field) {
        // Only visible fields are checked, which is how the hidden on-prem URL field is skipped in
        // cloud mode; the check itself shows the error, so callers only need to stop.
        if (field != null && field.isVisible() && StringUtils.isNullOrEmpty(field.getText())) {
            UISupport.showErrorMessage(String.format("The %s field is empty", field.getName()));
            return true;
        }
        return false;
    }

    private class ConnectAction extends DefaultOkButtonAction {

        public ConnectAction() {
            super("Connect");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // `validateInput` returns true when input is invalid, so true means abort; the error
            // message has already been shown.
            if (validateInput()) {
                return;
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            String username = usernameField.getText();
            String apiKey = apiKeyField.getText();
            // The test runs synchronously on the event thread under a wait cursor; on failure the
            // cursor is reset, the message is shown and the dialog stays open for correction.
            TestConnectionResult testConnectionResult = Utils.testConnection(apiKey, urlHolder.getSwaggerHubUrl());

            if (testConnectionResult != TestConnectionResult.SUCCESS) {
                setCursor(Cursor.getDefaultCursor());
                UISupport.showErrorMessage(testConnectionResult.getMessage());
                return;
            }
            // This local variable shadows the field holding the loaded credentials. The URL comes
            // from the `urlHolder`, so it is the trimmed on-prem text or the fixed cloud API URL,
            // and the username and key are saved as typed.
            SwaggerHubCredentials credentials = new SwaggerHubCredentials(urlHolder.getSwaggerHubUrlValue(), username, apiKey);
            // When editing, the existing entry is replaced under the same id; otherwise the id
            // returned by the storage is kept for the approval check below.
            if (credentialsId != null) {
                SwaggerHubCredentialsStorage.instance().setCredentials(credentialsId, credentials);
            } else {
                credentialsId = SwaggerHubCredentialsStorage.instance().addCredentials(credentials);
            }
            setCursor(Cursor.getDefaultCursor());
            // The dialog is approved only once an id exists; if adding returned null, the dialog
            // stays open with the default cursor.
            if (credentialsId != null) {
                dialogApproved();
            }
        }

        private boolean validateInput() {
            // Short-circuits at the first empty field in the order on-prem URL, username, API key,
            // so each click shows at most one message.
            if (isFieldEmpty(onPremUrlField) || isFieldEmpty(usernameField) || isFieldEmpty(apiKeyField)) {
                return true;
            }
            return false;
        }
    }
}
