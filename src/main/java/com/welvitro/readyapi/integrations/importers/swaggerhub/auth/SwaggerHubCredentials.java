/*
 * Holds one SwaggerHub account's server address, account name and API key as a mutable bean for
 * the credentials storage. The credential type and the URL holder are both computed from the
 * current url on each call, so changing it through setUrl can switch the type between
 * SWAGGER_HUB_ON_PREMISE and SWAGGER_HUB as Utils.isOnPremise decides.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.auth;

import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsName;
import com.welvitro.readyapi.integrations.common.credentials.HasCredentialsType;
import com.welvitro.readyapi.integrations.importers.swaggerhub.Utils;

public class SwaggerHubCredentials implements HasCredentialsName, HasCredentialsType<SwaggerHubCredentialType> {
	private String url;
	private String name;
	private String apiKey;

	/**
	 * Falls back to the public SwaggerHub API address when no server address is given.
	 */
	public SwaggerHubCredentials(String name, String apiKey) {
		this("https://api.swaggerhub.com/", name, apiKey);
	}

	public SwaggerHubCredentials(String url, String name, String apiKey) {
		this.url = url;
		this.name = name;
		this.apiKey = apiKey;
	}

	@Override
	public SwaggerHubCredentialType getType() {
		return Utils.isOnPremise(url) ? SwaggerHubCredentialType.SWAGGER_HUB_ON_PREMISE : SwaggerHubCredentialType.SWAGGER_HUB;
	}

	String getUrl() {
		return url;
	}

	public Utils.SwaggerHubURLHolder getUrlHolder() {
		return new Utils.SwaggerHubURLHolder() {
			@Override
			public boolean isOnPrem() {
				return Utils.isOnPremise(url);
			}

			@Override
			public String getSwaggerHubUrlValue() {
				return url;
			}
		};
	}

	@Override
	public String getName() {
		return name;
	}

	public String getAPIKey() {
		return apiKey;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
}
