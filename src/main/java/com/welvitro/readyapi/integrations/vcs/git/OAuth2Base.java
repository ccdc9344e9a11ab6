package com.welvitro.readyapi.integrations.vcs.git;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welvitro.ready.util.ReadyTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * OAuth2 authorization-code flow of a Git provider. The provider's page is opened in the browser with
 * a redirect to a port on 127.0.0.1, where the code comes back; the code is then exchanged for an
 * access token at the provider's token address. The timeout, in milliseconds, bounds the calls to
 * the provider. The system property {@value #SERVER_PROPERTY}, when set, replaces the scheme, host
 * and port of the provider's addresses (a provider on this machine).
 */
public abstract class OAuth2Base {
    public static final String SERVER_PROPERTY = "oauth2.server";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final String clientId;
    private final String clientSecret;
    private final int timeout;
    /**
     * A fresh random value per instance. The answer must return it, so an answer to another
     * request is rejected.
     */
    private final String state = UUID.randomUUID().toString();
    private final ServerSocket redirectSocket;
    private String code;
    private String accessToken;

    protected OAuth2Base(String clientId, String clientSecret, int timeout) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.timeout = timeout;
        // Port 0 lets the system choose a free port, and binding to loopback keeps it reachable
        // only from this machine. The port stays fixed until release, so getRedirectUri gives the
        // same address throughout the flow.
        redirectSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    protected abstract String getAccessTokenUrl();

    protected abstract String getAccessTokenQuery(String code);

    protected abstract String getAuthorizationUrl();

    /**
     * True when the client id and secret go in a Basic authorization header rather than in the
     * query.
     */
    protected boolean useAuthHeader() {
        return false;
    }

    protected String getState() {
        return state;
    }

    protected String getClientId() {
        return clientId;
    }

    protected String getClientSecret() {
        return clientSecret;
    }

    protected String getCode() {
        return code;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRedirectUri() {
        // Uses the socket's own port, so the provider's redirect reaches the accept in authorize.
        return "http://127.0.0.1:" + redirectSocket.getLocalPort() + "/";
    }

    /**
     * Replaces scheme, host and port of the address when {@value #SERVER_PROPERTY} is set.
     */
    public static String resolve(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = URI.create(url);
        return server.replaceAll("/$", "") + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    /**
     * Opens the provider's authorization page and waits for the browser to come back with the code,
     * then exchanges it for the access token. Release ends a wait that is not needed any more.
     */
    public void authorize() throws AuthException {
        // redirect_uri is appended with "&", so the authorization address must already carry a
        // query.
        ReadyTools.openURL(resolve(getAuthorizationUrl()) + "&redirect_uri=" + URLEncoder.encode(getRedirectUri(), StandardCharsets.UTF_8));
        Map<String, String> answer;
        // No accept timeout is set, so this waits until the browser comes back. Calling release
        // from another thread closes the socket, and the wait ends in an AuthException.
        try (Socket browser = redirectSocket.accept()) {
            // Only the request line is read, e.g. "GET /?code=abc&state=xyz HTTP/1.1"; its second
            // word is the target. If the browser closed without sending anything, the query is
            // empty and the flow fails below. A line without a space throws, and that is reported
            // as an AuthException.
            String requestLine = new BufferedReader(new InputStreamReader(browser.getInputStream(), StandardCharsets.US_ASCII)).readLine();
            answer = query(requestLine == null ? "" : URI.create(requestLine.split(" ")[1]).getRawQuery());
            OutputStream out = browser.getOutputStream();
            // The page is sent before the code is checked, so the browser shows it on a refusal as
            // well.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nConnection: close\r\n\r\n"
                    + "Authorization received. You can close this window.").getBytes(StandardCharsets.US_ASCII));
            out.flush();
        } catch (IOException | RuntimeException e) {
            throw new AuthException("The authorization was not completed", e);
        }
        // A request that sent the state must get it back; Bitbucket's authorization address sends
        // none.
        if ((answer.containsKey("state") || getAuthorizationUrl().contains("state=")) && !state.equals(answer.get("state"))) {
            throw new AuthException("The authorization answer does not belong to this request");
        }
        code = answer.get("code");
        if (code == null) {
            // Shows the provider's "error" value when there is one.
            throw new AuthException("The authorization was refused: " + answer.getOrDefault("error", "no code"));
        }
        requestAccessToken();
    }

    private void requestAccessToken() throws AuthException {
        try {
            // The timeout bounds both connecting and each read of the token request.
            HttpURLConnection connection = (HttpURLConnection) new URL(resolve(getAccessTokenUrl())).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (useAuthHeader()) {
                // Basic credentials are Base64 of "id:secret". For id "id" and secret "secret" the
                // header is "Basic aWQ6c2VjcmV0".
                connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
                        .encodeToString((clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8)));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(getAccessTokenQuery(code).getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, is refused.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new AuthException("The provider refused the access token: HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                JsonNode token = MAPPER.readTree(in).get("access_token");
                // A 200 answer without "access_token" leaves the token null instead of failing.
                accessToken = token == null ? null : token.asText();
            }
        } catch (IOException e) {
            throw new AuthException("The access token could not be fetched", e);
        }
    }

    /**
     * Pairs without "=" or with an empty name are dropped. Values are decoded as UTF-8 ("+"
     * becomes a space) but names are not. A repeated name keeps its last value. A bad "%" escape
     * throws IllegalArgumentException, which authorize reports as an AuthException.
     */
    private static Map<String, String> query(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int at = pair.indexOf('=');
                if (at > 0) {
                    values.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    /**
     * Once closed, the instance cannot authorize again, and a pending accept fails. Errors while
     * closing are ignored.
     */
    public void release() {
        try {
            redirectSocket.close();
        } catch (IOException ignored) {
        }
    }
}
