/*
 * Keeps the Git accounts in the inherited credentialsMap and persists them as one JSON array
 * string under a single settings key. The singleton constructor reads that array when the class is
 * initialized, and each saveSettings call rewrites the whole array from the map. Each entry holds
 * id, type, name, token and endpoint.
 */
package com.welvitro.readyapi.integrations.vcs.git.auth;

import com.eviware.soapui.support.StringUtils;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.welvitro.ready.core.ApplicationEnvironment;
import com.welvitro.ready.core.Logging;
import com.welvitro.ready.core.credentials.storage.AccountCredentialsStorage;

import java.util.Map;
import java.util.UUID;

/**
 * Process-wide store of the Git accounts, kept as one JSON list in the application settings.
 */
public class GitCredentialStorage extends AccountCredentialsStorage<Credentials, CredentialsType> {
    static final String SETTINGS_KEY = "GitCredentialsSettings@credentials";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Must stay below MAPPER: static fields are initialized in order, and the constructor's
     * loadCredentials uses MAPPER, which would still be null if INSTANCE came first.
     */
    private static final GitCredentialStorage INSTANCE = new GitCredentialStorage();

    GitCredentialStorage() {
        loadCredentials();
    }

    public static GitCredentialStorage instance() {
        return INSTANCE;
    }

    public int getTotalProfilesCount() {
        return getCredentialsIdList().size();
    }

    @Override
    protected void saveSettings() {
        ArrayNode list = MAPPER.createArrayNode();
        for (Map.Entry<UUID, Credentials> entry : credentialsMap.entrySet()) {
            Credentials credentials = entry.getValue();
            // A null name, token or endpoint is written as a JSON null (plain accounts have a null
            // endpoint), and textValue reads it back as null.
            list.addObject().put("id", entry.getKey().toString()).put("type", credentials.getType().name())
                    .put("name", credentials.getName()).put("token", credentials.getAccessToken())
                    .put("endpoint", credentials.getEndpoint());
        }
        // The whole array is replaced on every save, so an account removed from the map disappears
        // from the settings.
        ApplicationEnvironment.getSettings().setString(SETTINGS_KEY, list.toString());
    }

    private void loadCredentials() {
        // A missing key yields the empty default, which means no stored accounts.
        String json = ApplicationEnvironment.getSettings().getString(SETTINGS_KEY, "");
        if (StringUtils.isNullOrEmpty(json)) {
            return;
        }
        try {
            // The loop runs inside the try, so one bad entry stops the loading of the entries
            // after it while those already read stay loaded.
            for (JsonNode entry : MAPPER.readTree(json)) {
                setCredentials(UUID.fromString(entry.get("id").asText()), toCredentials(entry), false);
            }
        } catch (Exception e) {
            // Catches bad JSON, a missing id or type (get returns null, so asText throws) and an
            // unknown type name.
            Logging.logError(e, "Failed to read Git credentials.");
        }
    }

    private static Credentials toCredentials(JsonNode entry) {
        // path(...).textValue() gives null for a missing field or one that is not text, rather
        // than throwing.
        String name = entry.path("name").textValue();
        String token = entry.path("token").textValue();
        CredentialsType type = CredentialsType.valueOf(entry.get("type").asText());
        switch (type) {
            case GITHUB:
                return new GitHubProviderCredentials(name, token);
            case GITHUB_ENTERPRISE:
                return new GitHubEnterpriseProviderCredentials(name, token, entry.path("endpoint").textValue());
            // GIT_HTTPS and GIT_SSH keep their stored type; the endpoint is not read for them.
            default:
                return new SimpleGitCredentials(type, name, token);
        }
    }
}
