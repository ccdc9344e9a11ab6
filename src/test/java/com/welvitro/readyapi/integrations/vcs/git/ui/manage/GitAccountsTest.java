/*
 * Tests the Git account screens and the OAuth flow against a GitHostStandIn that knows user "octo"
 * with token "octo-token". setUp sets the server property named by OAuth2Base to that host's URL
 * and empties the shared credential storage. tearDown undoes both and closes the host. The browser
 * helper plays the user's browser by opening the URL the program hands to ReadyTools. The tests
 * cover GitHub, GitHub Enterprise, plain Git and Bitbucket accounts, plus the combined manage
 * dialog and the connection error dialog.
 */
package com.welvitro.readyapi.integrations.vcs.git.ui.manage;

import com.eviware.soapui.support.UISupport;
import com.welvitro.ready.LicenseServerSupport;
import com.welvitro.ready.SwingSupport;
import com.welvitro.ready.util.ReadyTools;
import com.welvitro.readyapi.integrations.common.ui.manage.account.ManageAccountsDialog;
import com.welvitro.readyapi.integrations.vcs.git.OAuth2Base;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.GitCredentialStorage;
import com.welvitro.readyapi.integrations.vcs.git.bitbucket.BitbucketOAuth2;
import com.welvitro.readyapi.integrations.vcs.git.ui.AccountConnectionErrorDialog;
import com.welvitro.readyapi.integrations.vcs.git.ui.GitHubEnterpriseAuthDialog;
import com.welvitro.soapui.ui.components.textfield.TextField;

import githost.GitHostStandIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GitAccountsTest {
	private final GitCredentialStorage storage = GitCredentialStorage.instance();
	private GitHostStandIn host;

	@Before
	public void setUp() throws Exception {
		LicenseServerSupport.start();
		host = new GitHostStandIn().withUser("octo", "octo-token");
		System.setProperty(OAuth2Base.SERVER_PROPERTY, host.getUrl());
		storage.getCredentialsIdList().forEach(storage::deleteCredentials);
	}

	@After
	public void tearDown() {
		System.clearProperty(OAuth2Base.SERVER_PROPERTY);
		storage.getCredentialsIdList().forEach(storage::deleteCredentials);
		host.close();
	}

	/**
	 * Acts as the browser: opens the next page the program sends it to and follows the provider's
	 * redirect back to the program.
	 */
	private static Thread browser() {
		// The count is taken when browser() is called, not when the thread runs, so it must be
		// called before the action that opens the page; the thread then takes the first URL opened
		// after that point.
		int opened = ReadyTools.getOpenedUrls().size();
		Thread browser = new Thread(() -> {
			try {
				// Polls every 10 ms, with no time limit, until a new URL has been opened.
				while (ReadyTools.getOpenedUrls().size() == opened) {
					Thread.sleep(10);
				}
				HttpURLConnection page = (HttpURLConnection) new URL(ReadyTools.getOpenedUrls().get(opened)).openConnection();
				// Reading the response code makes the request happen, and HttpURLConnection
				// follows redirects by default.
				page.getResponseCode();
			} catch (Exception e) {
				// An exception ends only this thread; join in the test still returns, and the
				// failure shows up in the assertions that follow.
				throw new IllegalStateException(e);
			}
		});
		browser.start();
		return browser;
	}

	private List<String> accounts() {
		return storage.getCredentialsList().stream().map(c -> c.getType() + " " + c.getName()).collect(Collectors.toList());
	}

	private static String notification(JPanel panel) {
		return SwingSupport.find(panel, JTextArea.class).get(0).getText();
	}

	@Test
	public void gitHubAccountIsAuthorizedInTheBrowserAndForgotten() throws Exception {
		JPanel parent = new JPanel();
		GitHubProfilePanel profile = new GitHubProfilePanel();
		parent.add(profile);
		profile.updateAccountsList();
		// Started before Connect so the page count does not yet include the authorize URL about to
		// be opened.
		Thread browser = browser();
		SwingSupport.click(profile, "Connect");
		// Waits for the whole browser round trip before the stored account is checked.
		browser.join();
		assertEquals(List.of("GITHUB octo"), accounts());
		assertEquals("octo-token", storage.getCredentialsList().get(0).getAccessToken());
		assertEquals("Connection Tested Successfully", notification(profile));

		SwingSupport.click(profile, "Forget account");
		assertEquals(List.of(), accounts());
	}

	@Test
	public void gitHubEnterpriseDialogChecksUrlAndToken() throws Exception {
		GitHubEnterpriseAuthDialog authDialog = new GitHubEnterpriseAuthDialog();
		SwingUtilities.invokeLater(() -> UISupport.showDialog(authDialog));
		JDialog dialog = SwingSupport.waitForWindow(JDialog.class, d -> d == authDialog);
		List<TextField> fields = SwingSupport.find(dialog, TextField.class);
		SwingUtilities.invokeAndWait(() -> fields.get(0).setText("not a url"));
		SwingSupport.click(dialog, "Connect");
		assertEquals("The server address is not correct.", UISupport.getLastMessage());
		SwingUtilities.invokeAndWait(() -> fields.get(0).setText(host.getUrl()));
		SwingSupport.click(dialog, "Connect");
		assertEquals("The access token must not be empty.", UISupport.getLastMessage());
		// Failed checks leave no credentials behind.
		assertNull(authDialog.getCredentials());

		SwingUtilities.invokeAndWait(() -> fields.get(1).setText("octo-token"));
		SwingSupport.click(dialog, "Connect");
		Credentials credentials = authDialog.getCredentials();
		// The name "octo" is what the host answers for this token, and the endpoint is the address
		// typed in.
		assertEquals(List.of("GITHUB_ENTERPRISE", "octo", host.getUrl()),
				List.of(credentials.getType().name(), credentials.getName(), credentials.getEndpoint()));
	}

	@Test
	public void plainGitAccountIsAddedAndTestedThroughItsDialog() throws Exception {
		JPanel parent = new JPanel();
		GitProfilePanel profile = new GitProfilePanel();
		parent.add(profile);
		profile.updateAccountsList();
		// Connect opens a dialog, so it is clicked from a later event while the test waits for
		// "Add Git Account".
		SwingUtilities.invokeLater(() -> SwingSupport.find(profile, javax.swing.AbstractButton.class).stream()
				.filter(b -> "Connect".equals(b.getText())).findFirst().get().doClick());
		JDialog add = SwingSupport.waitForWindow(JDialog.class, d -> "Add Git Account".equals(d.getTitle()));
		List<TextField> fields = SwingSupport.find(add, TextField.class);
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("me");
			fields.get(1).setText("secret");
		});
		SwingSupport.click(add, "Add");
		// An empty invokeAndWait returns only after every event queued before it has run, so work
		// queued by the Add click is done before the asserts.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertEquals(List.of("GIT_HTTPS me"), accounts());
		assertEquals("Connection Tested Successfully", notification(profile));

		SwingUtilities.invokeLater(() -> SwingSupport.find(profile, javax.swing.AbstractButton.class).stream()
				.filter(b -> "Test Connection".equals(b.getText())).findFirst().get().doClick());
		JDialog test = SwingSupport.waitForWindow(JDialog.class, d -> "Test Connection".equals(d.getTitle()));
		// The repository field is the first plain JTextField, skipping the TextField components.
		SwingUtilities.invokeAndWait(() -> SwingSupport.find(test, javax.swing.JTextField.class).stream()
				.filter(f -> !(f instanceof TextField)).findFirst().get().setText("https://git.example.test/repo.git"));
		SwingSupport.click(test, "Test");
		// Only the "Could not connect: " prefix is checked, so the reason text after it may vary.
		assertTrue(SwingSupport.find(test, JTextArea.class).get(0).getText().startsWith("Could not connect: "));
		SwingSupport.click(test, "Close");
	}

	@Test
	public void manageAccountsDialogListsGitAndSwaggerHub() throws Exception {
		ManageAccountsDialog manage = new ManageAccountsDialog("SwaggerHub");
		SwingUtilities.invokeLater(() -> UISupport.showDialog(manage));
		JDialog dialog = SwingSupport.waitForWindow(JDialog.class, d -> d == manage);
		JList<?> list = SwingSupport.find(dialog, JList.class).get(0);
		// Two providers are listed, and the dialog opens on the SwaggerHub page named in its
		// constructor.
		assertEquals(2, list.getModel().getSize());
		assertTrue(SwingSupport.texts(dialog).contains("Log in to SwaggerHub"));
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		assertTrue(SwingSupport.texts(dialog).containsAll(List.of("GitHub", "GitHub Enterprise", "Git")));
		SwingSupport.click(dialog, "Close");
	}

	@Test
	public void connectionErrorDialogReportsTheAnswer() throws Exception {
		AccountConnectionErrorDialog error = new AccountConnectionErrorDialog("The account cannot connect");
		SwingUtilities.invokeLater(() -> error.setVisible(true));
		SwingSupport.waitForWindow(JDialog.class, d -> d == error);
		SwingSupport.click(error, "Fix Account");
		assertTrue(error.isYesAnswer());
	}

	@Test
	public void bitbucketBuildsItsAuthorizeAndTokenRequests() throws Exception {
		BitbucketOAuth2 bitbucket = new BitbucketOAuth2();
		try {
			Thread browser = browser();
			// authorize opens the Bitbucket page through ReadyTools, so the browser thread picks
			// it up as the next opened URL.
			bitbucket.authorize();
			browser.join();
			String authorize = ReadyTools.getOpenedUrls().get(ReadyTools.getOpenedUrls().size() - 1);
			// The authorize URL must begin at the host's base URL, which shows that the system
			// property redirected it.
			assertTrue(authorize, authorize.startsWith(host.getUrl() + "/site/oauth2/authorize?client_id=YOUR_BITBUCKET_CLIENT_ID&response_type=code"));
			// The host records each token request as "path header body"; the code is matched only
			// by its form, 36 hex digits and dashes, since the test does not fix its value.
			assertTrue(host.getTokenRequests().get(0), host.getTokenRequests().get(0).matches("/site/oauth2/access_token "
					+ "Basic WU9VUl9CSVRCVUNLRVRfQ0xJRU5UX0lEOllPVVJfQklUQlVDS0VUX0NMSUVOVF9TRUNSRVQ= grant_type=authorization_code&code=[-0-9a-f]{36}"));
			assertEquals("octo-token", bitbucket.getAccessToken());
		} finally {
			bitbucket.release();
		}
	}
}
