/*
 * Adds an Authorization header to outgoing JAX-RS client requests for one virtualization server
 * host, or aborts the request with a 401 JSON response when no credential is known. filter skips
 * exempt paths, then tries a plain token and then an OIDC token. Each token comes from the
 * in-memory field when present, otherwise from the application settings under a key ending in the
 * host. setOidcToken and clearOidcTokens write to those same per-host keys, so later lookups for
 * that host see the change.
 */
package com.welvitro.servicev.server.proxy;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.servicev.server.proxy.response.SvpProxyResponse;

import jakarta.ws.rs.client.ClientRequestContext;
import jakarta.ws.rs.client.ClientRequestFilter;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static com.welvitro.ready.core.ApplicationEnvironment.getSettings;
import static jakarta.ws.rs.core.MediaType.APPLICATION_JSON_TYPE;

public class TokenAuthenticationFilter implements ClientRequestFilter {
    private static final String VIRT_SERVER_OIDC_TOKEN = "VirtServerOidcToken@";
    private static final String VIRT_SERVER_OIDC_REFRESH_TOKEN = "VirtServerOidcRefreshToken@";
    private static final String VIRT_SERVER_OIDC_EXPIRES_IN = "VirtServerOidcExpiresIn@";
    private static final String GET_VERSION_PATH = "/info/about";
    private static final String LOGIN_PATH = "login";
    private static final String AUTHENTICATION_HEADER = "Authorization";
    /**
     * Matched by substring in isAuthenticationRequired, so a path such as "/v1/login/refresh" is
     * also exempt.
     */
    private static final List<String> NON_AUTHENTICATION_PATHS = Arrays.asList(
            LOGIN_PATH, GET_VERSION_PATH, "/api/iam");

    private final String host;
    private String token;
    private AuthToken oidcToken;

    TokenAuthenticationFilter(String host) {
        this.host = host;
    }

    /**
     * A token given to setToken takes precedence over the persisted "VirtServerToken@"+host
     * setting; only a null field falls through to settings.
     */
    protected String extractToken() {
        if (token != null) {
            return token;
        }

        return getSettings().getString("VirtServerToken@" + host, null);
    }

    @Override
    public void filter(ClientRequestContext context) throws IOException {
        if (!isAuthenticationRequired(context.getUri().getPath())) {
            return;
        }

        // try with the plain token first
        final String token = extractToken();
        // Only null is skipped here, whereas the OIDC branch below also skips blank values.
        if (token != null) {
            context.getHeaders().putSingle(AUTHENTICATION_HEADER, token);
            return;
        }

        // try with OIDC token second
        if (!StringUtils.isBlank(extractOidcToken())) {
            context.getHeaders().putSingle(AUTHENTICATION_HEADER, extractOidcToken());
            return;
        }

        // Reached when neither source yields a value; abortWith stops the request from being sent
        // and hands this response to the caller.
        context.abortWith(Response.status(Response.Status.UNAUTHORIZED)
                .type(APPLICATION_JSON_TYPE)
                .entity(SvpProxyResponse.Response.TOKEN_ERROR)
                .build());
    }

    private boolean isAuthenticationRequired(String path) {
        return NON_AUTHENTICATION_PATHS
                .stream()
                .noneMatch(path::contains);
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Mirrors the access token, refresh token and expiry into the per-host settings; passing null
     * has the same effect as clearOidcTokens.
     */
    void setOidcToken(AuthToken oidcToken) {
        this.oidcToken = oidcToken;
        if (oidcToken != null) {
            getSettings().setString(VIRT_SERVER_OIDC_TOKEN + host, oidcToken.getToken());
            getSettings().setString(VIRT_SERVER_OIDC_REFRESH_TOKEN + host, oidcToken.getRefreshToken());
            getSettings().setString(VIRT_SERVER_OIDC_EXPIRES_IN + host, oidcToken.getExpiresIn());
        } else {
            getSettings().setString(VIRT_SERVER_OIDC_TOKEN + host, null);
            getSettings().setString(VIRT_SERVER_OIDC_REFRESH_TOKEN + host, null);
            getSettings().setString(VIRT_SERVER_OIDC_EXPIRES_IN + host, null);
        }
    }

    /**
     * Falls back to settings when the in-memory token is absent or blank, so a token stored by an
     * earlier setOidcToken for this host is still used.
     */
    private String extractOidcToken() {
        if (oidcToken != null && !StringUtils.isBlank(oidcToken.getToken())) {
            return oidcToken.getToken();
        }
        return getSettings().getString(VIRT_SERVER_OIDC_TOKEN + host, null);
    }

    /**
     * Same in-memory-then-settings lookup, applied to the refresh token; returns null when neither
     * source has one.
     */
    String getOidcRefreshToken() {
        if (oidcToken != null && !StringUtils.isBlank(oidcToken.getRefreshToken())) {
            return oidcToken.getRefreshToken();
        }
        return getSettings().getString(VIRT_SERVER_OIDC_REFRESH_TOKEN + host, null);
    }

    void clearOidcTokens() {
        this.oidcToken = null;
        getSettings().setString(VIRT_SERVER_OIDC_TOKEN + host, null);
        getSettings().setString(VIRT_SERVER_OIDC_REFRESH_TOKEN + host, null);
        getSettings().setString(VIRT_SERVER_OIDC_EXPIRES_IN + host, null);
    }
}
