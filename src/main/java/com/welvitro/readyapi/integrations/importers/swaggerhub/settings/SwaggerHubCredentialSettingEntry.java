/*
 * Holds one SwaggerHub account in the form the settings store, built either from live credentials
 * or from a saved config. toConfig writes it back. The id is kept as a UUID and stored as text, so
 * writing a config and reading it back gives the same id.
 */
package com.welvitro.readyapi.integrations.importers.swaggerhub.settings;

import com.eviware.soapui.config.SwaggerHubSettingConfig;
import com.welvitro.readyapi.integrations.importers.swaggerhub.auth.SwaggerHubCredentials;

import java.util.UUID;

/**
 * One stored SwaggerHub account as the settings keep it: its id, server URL, user name and API key.
 */
public class SwaggerHubCredentialSettingEntry {
    private final UUID id;
    private final String url;
    private final String username;
    private final String apiKey;

    public SwaggerHubCredentialSettingEntry(UUID id, SwaggerHubCredentials credentials) {
        this.id = id;
        // Keeps the URL as the user entered it rather than the derived API base ending in "v1/",
        // so getSwaggerHubUrl can rebuild that base from it.
        this.url = credentials.getUrlHolder().getSwaggerHubUrlValue();
        this.username = credentials.getName();
        this.apiKey = credentials.getAPIKey();
    }

    public SwaggerHubCredentialSettingEntry(SwaggerHubSettingConfig config) {
        // UUID.fromString throws for text that is not a UUID, so a malformed stored id makes
        // construction fail.
        this.id = UUID.fromString(config.getId());
        this.url = config.getUrl();
        this.username = config.getUsername();
        this.apiKey = config.getApiKey();
    }

    public void toConfig(SwaggerHubSettingConfig config) {
        config.setId(id.toString());
        config.setUrl(url);
        config.setUsername(username);
        config.setApiKey(apiKey);
    }

    public UUID getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getApiKey() {
        return apiKey;
    }
}
