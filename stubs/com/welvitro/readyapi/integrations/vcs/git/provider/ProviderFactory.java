// Stand-in for the Git engine's provider factory (not rebuilt). GitHub and GitHub Enterprise accounts
// are checked by asking the provider's API for the token's user (the GitHub API address goes through
// OAuth2Base.resolve, so a provider on this machine can answer); plain Git accounts have no provider
// account, and no repository is ever contacted.
package com.welvitro.readyapi.integrations.vcs.git.provider;

import com.eviware.soapui.plugins.vcs.VcsIntegrationException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.readyapi.integrations.vcs.git.GitException;
import com.welvitro.readyapi.integrations.vcs.git.OAuth2Base;
import com.welvitro.readyapi.integrations.vcs.git.auth.Credentials;
import com.welvitro.readyapi.integrations.vcs.git.auth.CredentialsType;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ProviderFactory {
	private static final ObjectMapper MAPPER = new ObjectMapper();

	public interface GitAccount {
		String getName();
	}

	public interface GitProvider {
		GitAccount getAccount() throws GitException;

		void testConnection() throws GitException;

		void checkRepository(String url) throws GitException, VcsIntegrationException;
	}

	public static GitProvider createProvider(Credentials credentials) {
		return new GitProvider() {
			@Override
			public GitAccount getAccount() throws GitException {
				String login = user(credentials).path("login").asText();
				return () -> login;
			}

			@Override
			public void testConnection() throws GitException {
				user(credentials);
			}

			@Override
			public void checkRepository(String url) throws VcsIntegrationException {
				throw new VcsIntegrationException("Repositories are not reached in this stand-in: " + url);
			}
		};
	}

	private static JsonNode user(Credentials credentials) throws GitException {
		String api;
		if (credentials.getType() == CredentialsType.GITHUB) {
			api = OAuth2Base.resolve("https://api.github.com/user");
		} else if (credentials.getType() == CredentialsType.GITHUB_ENTERPRISE) {
			api = credentials.getEndpoint().replaceAll("/$", "") + "/api/v3/user";
		} else {
			throw new UnsupportedOperationException("A plain Git account has no provider account");
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(api).openConnection();
			connection.setRequestProperty("Authorization", "token " + credentials.getAccessToken());
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new GitException(credentials.getType().getVcsName() + " refused the token: HTTP " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				return MAPPER.readTree(in);
			}
		} catch (IOException e) {
			throw new GitException(credentials.getType().getVcsName() + " could not be reached", e);
		}
	}
}
