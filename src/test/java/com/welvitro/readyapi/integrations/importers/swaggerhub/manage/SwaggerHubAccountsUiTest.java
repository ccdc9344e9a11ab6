/*
 * Tests the SwaggerHub connect dialog and the manage-accounts panel against a SwaggerHubStandIn
 * that knows user "me" with key "good-key". Both use the shared credentials storage singleton,
 * which is emptied before and after every test so accounts do not carry over between tests. The
 * first test walks the dialog through an empty username, a wrong key and then the right key. The
 * second tests a stored account through the panel, replaces its key, and then forgets it.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.manage;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.LicenseServerSupport;
import com.welvitro.ready.SwingSupport;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentialsStorage;
import com.welvitro.soapui.ui.components.textfield.TextField;

import java.util.List;
import java.util.UUID;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import swaggerhub.SwaggerHubStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SwaggerHubAccountsUiTest {
	private final SwaggerHubCredentialsStorage storage = SwaggerHubCredentialsStorage.instance();

	@Before
	@After
	public void forgetAccounts() {
		// Deleting by each id from getCredentialsIdList clears every account; as both @Before and
		// @After it also runs after a failing test.
		storage.getCredentialsIdList().forEach(storage::deleteCredentials);
	}

	private static void type(JDialog dialog, String field, String text) throws Exception {
		// Fields are matched by the name set on the component, such as "Username" or "API Key",
		// not by their position.
		TextField textField = SwingSupport.find(dialog, TextField.class).stream().filter(f -> field.equals(f.getName())).findFirst().get();
		SwingUtilities.invokeAndWait(() -> textField.setText(text));
	}

	@Test
	public void connectsWithAGoodKeyAndRefusesABadOrEmptyOne() throws Exception {
		LicenseServerSupport.start();
		try (SwaggerHubStandIn hub = new SwaggerHubStandIn().withAccount("me", "secret", "good-key")) {
			ConnectionDialog connectionDialog = new ConnectionDialog();
			// Shown from a later event so the test thread stays free to find and drive the dialog
			// while it is open.
			SwingUtilities.invokeLater(() -> UISupport.showDialog(connectionDialog));
			JDialog dialog = SwingSupport.waitForWindow(JDialog.class, d -> "Connect to SwaggerHub".equals(d.getTitle()));
			SwingSupport.click(dialog, "Use on-prem URL");
			type(dialog, "On-prem URL", hub.getUrl());
			SwingSupport.click(dialog, "Connect");
			// The username is the first check to fail, since it is still empty at this point.
			assertEquals("The Username field is empty", UISupport.getLastMessage());
			type(dialog, "Username", "me");
			type(dialog, "API Key", "bad-key");
			SwingSupport.click(dialog, "Connect");
			assertEquals("Please check your credentials and try again", UISupport.getLastMessage());
			// A refused key must leave the storage untouched.
			assertTrue(storage.getCredentialsList().isEmpty());

			type(dialog, "API Key", "good-key");
			SwingSupport.click(dialog, "Connect");
			// The right key approves the dialog and makes the new account the active one, typed
			// on-prem because a URL was given.
			assertTrue(connectionDialog.isApproved());
			SwaggerHubCredentials stored = storage.getActiveCredentials();
			assertEquals(List.of("me", "good-key", SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE),
					List.of(stored.getName(), stored.getAPIKey(), stored.getType()));
		}
	}

	@Test
	public void accountsPanelTestsAndForgetsAnAccount() throws Exception {
		try (SwaggerHubStandIn hub = new SwaggerHubStandIn().withAccount("me", "secret", "good-key")) {
			UUID id = storage.addCredentials(new SwaggerHubCredentials(hub.getUrl(), "me", "good-key"));
			SwaggerHubManageAccountPanel manage = new SwaggerHubManageAccountPanel();
			JComponent page = manage.getComponent();
			assertTrue(SwingSupport.texts(page).contains("me"));
			SwingSupport.click(page, "Test Connection");
			assertEquals("Connection Tested Successfully", SwingSupport.find(page, JTextArea.class).get(0).getText());

			// setCredentials replaces the account under the same id, so the panel's next test uses
			// the revoked key.
			storage.setCredentials(id, new SwaggerHubCredentials(hub.getUrl(), "me", "revoked-key"));
			SwingSupport.click(page, "Test Connection");
			assertEquals("Please check your credentials and try again", SwingSupport.find(page, JTextArea.class).get(0).getText());

			SwingSupport.click(page, "Forget account");
			assertTrue(storage.getCredentialsList().isEmpty());
			// With no account left the panel returns to its login view and no longer shows the
			// name.
			assertTrue(SwingSupport.texts(page).contains("Log in to SwaggerHub"));
			assertFalse(SwingSupport.texts(page).contains("me"));
		}
	}
}
