package com.welvitro.readyapi.integrations.importers.swaggerhub.engine;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * One API found on SwaggerHub: its title and description, the address of its definition (ending in
 * the default version), the specification it is written in, and whether it needs the API key.
 */
public class SwaggerApiDescriptionEntry {
    private final String title;
    private final String description;
    /**
     * These stay null, and isPrivate false, when the answer has no such property.
     */
    private String swaggerUrl;
    private String defaultVersion;
    private String oasVersion;
    private boolean isPrivate;
    private String selectedVersion;

    /**
     * Reads an entry of a SwaggerHub search answer: name, description and its typed properties.
     */
    public SwaggerApiDescriptionEntry(JsonNode api) {
        // asText of a missing field is an empty string, so title and description are never null.
        title = api.path("name").asText();
        description = api.path("description").asText();
        // Properties are matched by type. Unknown types are skipped, and a repeated type keeps the
        // last value.
        for (JsonNode property : api.path("properties")) {
            String value = property.path("value").asText();
            switch (property.path("type").asText()) {
                case "Swagger":
                    // A Swagger property gives its url; the other types give their value.
                    swaggerUrl = property.path("url").asText();
                    break;
                case "X-Version":
                    defaultVersion = value;
                    break;
                case "X-Specification":
                    oasVersion = value;
                    break;
                case "X-Private":
                    // Only the text true, in any letter case, makes the API private.
                    isPrivate = Boolean.parseBoolean(value);
                    break;
                default:
            }
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSwaggerUrl() {
        return swaggerUrl;
    }

    public String getDefaultVersion() {
        return defaultVersion;
    }

    public String getOasVersion() {
        return oasVersion;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public String getSelectedVersion() {
        return selectedVersion;
    }

    public void setSelectedVersion(String selectedVersion) {
        this.selectedVersion = selectedVersion;
    }
}
