// Stand-in for the host desktop tool's generated XML type of one stored SwaggerHub account.
package com.eviware.soapui.config;

public class SwaggerHubSettingConfig {
	private String id;
	private String url;
	private String username;
	private String apiKey;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}
}
