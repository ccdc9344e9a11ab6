/*
 * A dialog that collects a GitHub Enterprise server URL and an access token and turns them into
 * credentials. When existing credentials are passed in, they only prefill the fields and are
 * cleared while the content is built. After that, the credentials field is set only by
 * ConnectAction. Connect checks that the address parses as a URI and that a token was entered,
 * then builds credentials and tries to fill in the account name before closing. Callers read
 * getCredentials after the dialog closes, and it is null unless Connect got past validation.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui;

import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.StringUtils;
import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.ui.dialogs.ReadyApiBaseDialog;
import com.welvitro.ready.ui.style.GlobalStyles;
import com.welvitro.readyapi.integrations.vcs.git.AuthException;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitHubEnterpriseProviderCredentials;
import com.welvitro.readyapi.integrations.vcs.git.provider.ProviderFactory;
import com.welvitro.readyapi.integrations.vcs.git.providers.githubenterprise.GitHubEnterpriseAuth;
import com.welvitro.soapui.ui.components.Button;
import com.welvitro.soapui.ui.components.ButtonFactory;
import com.welvitro.soapui.ui.components.FontFactory;
import com.welvitro.soapui.ui.components.textfield.TextField;
import com.welvitro.soapui.ui.components.textfield.TextFieldFactory;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.validation.constraints.NotNull;

import net.miginfocom.swing.MigLayout;

public class GitHubEnterpriseAuthDialog extends ReadyApiBaseDialog {
    private static final MessageSupport messages = MessageSupport.getMessages(GitHubEnterpriseAuthDialog.class);
    private static final String title = messages.get("GitHubEnterpriseAuthDialog.Title");
    private static final int headerFontSize = 16;
    private static final Dimension dialogSize = new Dimension(600, 305);

    private TextField serverAddressField;
    private TextField tokenField;
    /**
     * Serves two roles: it holds prefill input until buildContent runs, then holds the result
     * produced by ConnectAction.
     */
    private Credentials credentials = null;

    public GitHubEnterpriseAuthDialog() {
        this(null);
    }

    public GitHubEnterpriseAuthDialog(@Nullable Credentials credentials) {
        super(title, dialogSize);
        this.credentials = credentials;
    }

    @Override
    public JComponent buildContent() {
        JPanel contentPanel = new JPanel(new MigLayout("wrap", "0[grow, fill]0", "0[grow, fill]0"));
        contentPanel.setBorder(
                BorderFactory.createMatteBorder(1, 0, 1, 0, GlobalStyles.Common.LIGHT_BORDER_COLOR)
        );
        contentPanel.add(createAuthenticationPanel());

        initButtons();
        if (credentials != null) {
            fillFields(credentials);
            // Clearing the prefill here ensures that pressing Cancel leaves getCredentials
            // returning null rather than the credentials passed in.
            credentials = null;
        }

        return contentPanel;
    }

    private JPanel createAuthenticationPanel() {
        JPanel innerPanel =
                new JPanel(new MigLayout("wrap, novisualpadding", "20[grow, fill]20", "16[]20[]4[28!,grow,fill]20[]4[]0"));
        innerPanel.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);

        JLabel descriptionLabel = new JLabel(messages.get("GitHubEnterpriseAuthDialog.AuthenticationPanel.DescriptionLabel.Text"));
        descriptionLabel.setFont(FontFactory.createSemibold(headerFontSize));
        descriptionLabel.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        innerPanel.add(descriptionLabel);

        innerPanel.add(
                createFieldLabel(messages.get("GitHubEnterpriseAuthDialog.AuthenticationPanel.ServerAddressFieldNameLabel.Text"))
        );
        serverAddressField = TextFieldFactory.createTextField();
        innerPanel.add(serverAddressField);

        innerPanel.add(
                createFieldLabel(messages.get("GitHubEnterpriseAuthDialog.AuthenticationPanel.TokenFieldNameLabel.Text"))
        );
        innerPanel.add(createTokenPanel());

        return innerPanel;
    }

    private JLabel createFieldLabel(String caption) {
        JLabel label = new JLabel(caption);
        label.setFont(FontFactory.createRegular());
        label.setForeground(GlobalStyles.Common.ENABLED_TEXT_COLOR);
        return label;
    }

    private void initButtons() {
        getButtonsPanel().setBorder(
                BorderFactory.createEmptyBorder(
                        12, 0, 12, 12
                )
        );
        addButton(createConnectButton());
        addButton(createCancelButton());
    }

    private JPanel createTokenPanel() {
        JPanel panel = new JPanel(new MigLayout("",
                "0[grow, fill]8[]40",
                "0[28!,grow, fill]0"));
        panel.setBackground(GlobalStyles.Dialog.DARK_BACKGROUND_COLOR);
        tokenField = TextFieldFactory.createTextField();
        panel.add(tokenField);
        panel.add(ButtonFactory.createWhiteButton()
                .withAction(new GenerateTokenAction())
                .withSSize()
                .withText(messages.get("GitHubEnterpriseAuthDialog.AuthenticationPanel.TokenPanel.GenerateTokenButton.Text"))
        );
        return panel;
    }

    private Button createCancelButton() {
        return ButtonFactory.createWhiteButton()
                .withAction(new DefaultCancelButtonAction())
                .withSSize()
                .withText(messages.get("GitHubEnterpriseAuthDialog.CancelButton.Text"));
    }

    private Button createConnectButton() {
        return ButtonFactory.createLightButton()
                .withAction(new ConnectAction())
                .withSSize()
                .withText(messages.get("GitHubEnterpriseAuthDialog.ConnectButton.Text"));
    }

    private class ConnectAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Validation stops at the first failure and keeps the dialog open, so the user can
            // correct the input.
            if (!isServerAddressValid()) {
                UISupport.showErrorMessage(messages.get("GitHubEnterpriseAuthDialog.AuthenticationPanel.IncorrectServerAddress"));

                return;
            }
            if (StringUtils.isNullOrEmpty(tokenField.getText())) {
                UISupport.showErrorMessage(messages.get("GitHubEnterpriseAuthDialog.AuthenticationPanel.TokenTextField.MustBeNotEmpty"));

                return;
            }
            // The name starts as null and is set only if the account lookup below succeeds.
            credentials = new GitHubEnterpriseProviderCredentials(null, tokenField.getText(), serverAddressField.getText());
            try {
                String name = ProviderFactory.createProvider(credentials).getAccount().getName();
                credentials.setName(name);
            } catch (GitException error) {
                Logging.logError(error);
            }

            GitHubEnterpriseAuthDialog.this.dispose();
        }
    }

    private class GenerateTokenAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // Uses the same address check as Connect. The token request is never made with an
                // address that does not parse.
                if (!isServerAddressValid()) {
                    UISupport.showErrorMessage(messages.get("GitHubEnterpriseAuthDialog.AuthenticationPanel.IncorrectServerAddress"));

                    return;
                }
                new GitHubEnterpriseAuth(serverAddressField.getText()).generateToken();
            } catch (AuthException error) {
                // Authentication failures are shown to the user, and the dialog stays open.
                UISupport.showErrorMessage(error);
            }
        }
    }

    private boolean isServerAddressValid() {
        try {
            URL url = new URL(serverAddressField.getText());
            url.toURI();
        } catch (MalformedURLException | URISyntaxException e) {
            return false;
        }

        return true;
    }


    /**
     * Null after Cancel or before Connect succeeds. Otherwise it holds the credentials built from
     * the fields.
     */
    public Credentials getCredentials() {
        return credentials;
    }

    private void fillFields(@NotNull Credentials credentials) {
        serverAddressField.setText(credentials.getEndpoint());
        tokenField.setText(credentials.getAccessToken());
    }
}
