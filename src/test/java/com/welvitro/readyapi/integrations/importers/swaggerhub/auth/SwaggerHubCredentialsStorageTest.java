/*
 * Checks how SwaggerHub accounts survive a reload of the settings and how an account's type
 * follows its URL. Each call to load builds a fresh storage through reflection, so every reread
 * reflects only what was persisted, not what the shared instance holds in memory.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.auth;

import com.eviware.soapui.model.settings.Settings;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.lang.reflect.Constructor;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Test;

import swaggerhub.SwaggerHubStandIn;

import static org.junit.Assert.assertEquals;

public class SwaggerHubCredentialsStorageTest {
	/**
	 * A storage as the program makes it at start, reading the settings.
	 */
	private static SwaggerHubCredentialsStorage load() throws Exception {
		Constructor<SwaggerHubCredentialsStorage> constructor = SwaggerHubCredentialsStorage.class.getDeclaredConstructor();
		// setAccessible lets the reflective call go through even when the constructor is not
		// public.
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private static List<String> accounts(SwaggerHubCredentialsStorage storage) {
		// Each account becomes "name type key", for example "me SWAGGER_HUB_ON_PREMISE key-1", so
		// order and all three fields are compared at once.
		return storage.getCredentialsList().stream().map(c -> c.getName() + " " + c.getType() + " " + c.getAPIKey())
				.collect(Collectors.toList());
	}

	@Test
	public void accountsAreStoredInSettingsAndReadBack() throws Exception {
		Settings workspaceSettings = ApplicationEnvironment.getWorkspace().getSettings();
		try (SwaggerHubStandIn hub = new SwaggerHubStandIn().withAccount("me", "secret", "key-1")) {
			// Older login, password and URL settings are written; the expected key "key-1" exists
			// only in the hub for me/secret, so loading has to obtain it from the hub.
			workspaceSettings.setString("SwaggerHubLogin", "me");
			workspaceSettings.setString("SwaggerHubPassword", "secret");
			workspaceSettings.setString("SwaggerHubURL", hub.getUrl());
			SwaggerHubCredentialsStorage storage = load();
			assertEquals(List.of("me SWAGGER_HUB_ON_PREMISE key-1"), accounts(storage));

			// Two-argument credentials carry no URL and so come out as the hosted SWAGGER_HUB
			// type.
			UUID hosted = storage.addCredentials(new SwaggerHubCredentials("other", "key-2"));
			SwaggerHubCredentialsStorage reread = load();
			assertEquals(List.of("me SWAGGER_HUB_ON_PREMISE key-1", "other SWAGGER_HUB key-2"), accounts(reread));

			reread.deleteCredentials(hosted);
			assertEquals(List.of("me SWAGGER_HUB_ON_PREMISE key-1"), accounts(load()));
		} finally {
			// Clears the settings this test wrote so later tests start without stored accounts.
			workspaceSettings.setString("SwaggerHubLogin", "");
			workspaceSettings.setString("SwaggerHubPassword", "");
			ApplicationEnvironment.getSettings().setString("SwaggerHubCredentialsSettings@credentials", "");
		}
	}

	@Test
	public void theTypeFollowsTheUrl() {
		SwaggerHubCredentials credentials = new SwaggerHubCredentials("me", "key");
		assertEquals(SwaggerHubCredentialType.SWAGGER_HUB, credentials.getType());
		credentials.setUrl("https://swaggerhub.example.test/");
		assertEquals(SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE, credentials.getType());
		// A custom URL gets "v1/" appended to form the API address.
		assertEquals("https://swaggerhub.example.test/v1/", credentials.getUrlHolder().getSwaggerHubUrl());
		credentials.setUrl("https://api.swaggerhub.com");
		assertEquals(SwaggerHubCredentialType.SWAGGER_HUB, credentials.getType());
	}
}
