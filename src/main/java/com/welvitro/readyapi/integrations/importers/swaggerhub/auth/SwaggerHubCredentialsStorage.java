/*
 * Keeps the application-wide list of SwaggerHub accounts and persists it as one XML text under a
 * single application setting. The singleton is built when the class loads, and its constructor
 * reads the stored XML. Only when no entries are stored does it fall back to older workspace login
 * and password settings, exchanging them for an API key through Utils.getApiKey. saveSettings
 * rebuilds the whole XML list from credentialsMap and overwrites the setting.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.auth;

import com.eviware.soapui.config.SwaggerHubSettingConfig;
import com.eviware.soapui.config.SwaggerHubSettingListConfig;
import com.eviware.soapui.model.workspace.Workspace;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.credentials.storage.AccountCredentialsStorage;
import com.welvitro.readyapi.integrations.importers.swaggerhub.Utils;
import com.welvitro.readyapi.integrations.importers.swaggerhub.settings.SwaggerHubCredentialSettingEntry;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import org.apache.xmlbeans.XmlException;

public class SwaggerHubCredentialsStorage extends AccountCredentialsStorage<SwaggerHubCredentials, SwaggerHubCredentialType> {

	private static final String SETTINGS_KEY = "SwaggerHubCredentialsSettings@credentials";

	private static final String LOGIN_SETTING_KEY = "SwaggerHubLogin";
	private static final String PASSWORD_SETTING_KEY = "SwaggerHubPassword";
	private static final String URL_SETTING_KEY = "SwaggerHubURL";

	private static SwaggerHubCredentialsStorage singleton = new SwaggerHubCredentialsStorage();

	private SwaggerHubCredentialsStorage() {
		loadCredentials();
	}

	public static SwaggerHubCredentialsStorage instance() {
		return singleton;
	}

	/**
	 * Returns any stored account, or null when none is stored; when several are stored, this code
	 * does not fix which one is returned.
	 */
	public SwaggerHubCredentials getActiveCredentials() {
		Optional<SwaggerHubCredentials> active = getCredentialsList().stream().findAny();
		return active.isPresent() ? active.get() : null;
	}

	@Override
	protected final void saveSettings() {
		SwaggerHubSettingListConfig rootListConfig = SwaggerHubSettingListConfig.Factory.newInstance();
		// Each entry is serialized on its own, so a failing entry is logged and skipped while the
		// others are still written.
		for (Map.Entry<UUID, SwaggerHubCredentials> entry : credentialsMap.entrySet()) {
			SwaggerHubCredentials swaggerHubCredentials = entry.getValue();
			try {
				new SwaggerHubCredentialSettingEntry(entry.getKey(), swaggerHubCredentials)
						.toConfig(rootListConfig.addNewEntry());
			}
			catch (Exception e) {
				Logging.logError(e, "Failed to save SwaggerHub credentials.");
			}
		}
		// The full list replaces the old text, so accounts missing from the map are dropped from
		// the stored settings.
		ApplicationEnvironment.getSettings().setString(SETTINGS_KEY, rootListConfig.xmlText());
	}

	private void loadCredentials() {
		try {
			List<SwaggerHubSettingConfig> swaggerHubSettingEntries = readSettingConfigs();
			for (SwaggerHubSettingConfig swaggerHubSettingConfig : swaggerHubSettingEntries) {

				SwaggerHubCredentialSettingEntry apiHubCredentialSettingEntry = new SwaggerHubCredentialSettingEntry(swaggerHubSettingConfig);
				SwaggerHubCredentials credentials = new SwaggerHubCredentials(
						apiHubCredentialSettingEntry.getUrl(),
						apiHubCredentialSettingEntry.getUsername(),
						apiHubCredentialSettingEntry.getApiKey()
				);

				// The stored UUID is reused, so each account keeps its id across restarts.
				setCredentials(apiHubCredentialSettingEntry.getId(), credentials, false);
			}
			// Workspace settings are read only when the application setting holds no entries, so
			// once any entry is saved the workspace login is ignored.
			if (swaggerHubSettingEntries.isEmpty()) {
				SwaggerHubCredentials loadedCredentials = loadWorkspaceCredentials();
				if (loadedCredentials != null) {
					addCredentials(loadedCredentials, true);
				}

			}
		}
		catch (Exception e) {
			// Any failure, such as malformed XML or a failed key request, is logged and keeps the
			// accounts loaded before it.
			Logging.logError(e, "Failed to read SwaggerHub credentials.");
		}
	}

	private List<SwaggerHubSettingConfig> readSettingConfigs() throws XmlException {
		String xmlText = ApplicationEnvironment.getSettings().getString(SETTINGS_KEY, "");
		// A missing or empty setting yields no entries instead of a parse error.
		if (StringUtils.isNullOrEmpty(xmlText)) {
			return Collections.emptyList();
		}

		return SwaggerHubSettingListConfig.Factory.parse(xmlText).getEntryList();
	}

	@Nullable
	private SwaggerHubCredentials loadWorkspaceCredentials() throws Exception {
		Workspace workspace = ApplicationEnvironment.getWorkspace();

		String password = workspace.getSettings().getString(PASSWORD_SETTING_KEY, "");
		String login = workspace.getSettings().getString(LOGIN_SETTING_KEY, "");
		// Migration is skipped only when both login and password are empty; if either one is
		// present, an API key request is made.
		if (StringUtils.isNullOrEmpty(password) && StringUtils.isNullOrEmpty(login)) {
			return null;
		}

		String url = workspace.getSettings().getString(URL_SETTING_KEY, "https://api.swaggerhub.com/");
		// The token URL comes from an inline holder built from the same url, the same way
		// SwaggerHubCredentials.getUrlHolder builds one.
		String apiKey = fetchApiKey(login, password, url);

		return new SwaggerHubCredentials(url, login, apiKey);
	}

	private String fetchApiKey(String username, String password, String url) throws Exception {
		return Utils.getApiKey(username, password, new Utils.SwaggerHubURLHolder() {
			@Override
			public boolean isOnPrem() {
				return Utils.isOnPremise(url);
			}

			@Override
			public String getSwaggerHubUrlValue() {
				return url;
			}
		}.getSwaggerHubTokenUrl());
	}
}
