package com.welvitro.readyapi.integrations.importers.swaggerhub;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.readyapi.integrations.common.TestConnectionResult;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * SwaggerHub addresses and calls. The hosted service answers at its API address; an on-premise server
 * answers under "v1/" of the URL the user gives.
 */
public class Utils {
    /**
     * Ends in a slash. isOnPremise compares against it case-insensitively, after adding a slash to
     * the given URL.
     */
    public static final String SWAGGER_HUB_API_URL = "https://api.swaggerhub.com/";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Where the SwaggerHub server of an account or a dialog is.
     */
    public interface SwaggerHubURLHolder {
        boolean isOnPrem();

        String getSwaggerHubUrlValue();

        /**
         * The base address of the API calls.
         */
        default String getSwaggerHubUrl() {
            // A given URL u becomes u/v1/ on-premise and u/ otherwise; a slash already there is
            // not doubled.
            return isOnPrem() ? withSlash(getSwaggerHubUrlValue()) + "v1/" : withSlash(getSwaggerHubUrlValue());
        }

        /**
         * The address of the server's web pages: scheme, host and port of the URL given.
         */
        default String getSwaggerHubHost() {
            URI uri = URI.create(getSwaggerHubUrlValue());
            return uri.getScheme() + "://" + uri.getRawAuthority() + "/";
        }

        default String getSwaggerHubTokenUrl() {
            return getSwaggerHubUrl() + "token";
        }
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    public static boolean isOnPremise(String url) {
        // Null is never on-premise. Surrounding whitespace and a missing final slash are ignored,
        // and any URL other than the hosted address counts as on-premise.
        return url != null && !withSlash(url.trim()).equalsIgnoreCase(SWAGGER_HUB_API_URL);
    }

    /**
     * Exchanges a user name and password for the account's API key.
     */
    public static String getApiKey(String username, String password, String tokenUrl) throws IOException {
        // The credentials go in a POST body as the JSON object {username, password}.
        HttpURLConnection connection = (HttpURLConnection) new URL(tokenUrl).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(MAPPER.writeValueAsBytes(MAPPER.createObjectNode().put("username", username).put("password", password)));
        }
        // getResponseCode sends the request; any status but 200 is a refused login.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("SwaggerHub refused the login: HTTP " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            // A 200 answer without a token field is an error. A token that is not text is still
            // returned, as its text form.
            JsonNode token = MAPPER.readTree(in).get("token");
            if (token == null) {
                throw new IOException("SwaggerHub sent no API key");
            }
            return token.asText();
        }
    }

    /**
     * Asks the server for the account's APIs with the key given: a refused key fails authentication,
     * any other error or an unreachable server fails the connection.
     */
    public static TestConnectionResult testConnection(String apiKey, String url) {
        try {
            // limit=1 keeps the probe answer small; only the status code is used.
            HttpURLConnection connection = (HttpURLConnection) new URL(withSlash(url) + "apis?limit=1").openConnection();
            connection.setRequestProperty("Authorization", apiKey);
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                return TestConnectionResult.SUCCESS;
            }
            // 401 and 403 mean the key was refused; any other status is a general failure.
            return code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN
                    ? TestConnectionResult.AUTHENTICATION_FAILED : TestConnectionResult.FAILED;
        } catch (IOException | IllegalArgumentException e) {
            // An unreachable server or a bad URL ends here as FAILED, never as a thrown exception.
            return TestConnectionResult.FAILED;
        }
    }
}
