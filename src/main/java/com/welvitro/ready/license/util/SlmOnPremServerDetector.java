/*
 * Decides whether a host is an on-premises SLM license server by fetching its /actuator/info JSON
 * and comparing the build name, and builds base URLs for the license API and portal. Probe results
 * live in a Guava LoadingCache keyed by host string, so isSlmServer and getSlmVersion share one
 * request per host per 60 seconds. The system properties licenseApiHost/licenseApiPort and
 * licensePortalHost/licensePortalPort take precedence over the server URL stored in
 * UserPreferences. IO and URL errors during a probe are logged and turned into a model marked as
 * not on-prem.
 */
package com.welvitro.ready.license.util;

import com.eviware.soapui.support.preferences.UserPreferences;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.welvitro.ready.license.ui.wizard.install.LicenseSource;
import com.welvitro.ready.slm.services.BaseService;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SlmOnPremServerDetector {

    /**
     * Appended to the host after its trailing slashes are removed.
     */
    private static final String actuatorInfoPath = "/actuator/info";
    /**
     * Compared exactly, with case, against build.name from the response.
     */
    private static final String SLM_SERVICE_NAME = "slm-enterprise-license-service";
    private static final ObjectMapper objectMapper = new ObjectMapper();
    private static final Logger logger = LoggerFactory.getLogger(SlmOnPremServerDetector.class);

    private static final CacheLoader<String, SlmServerModel> serverModelLoader;
    private static final LoadingCache<String, SlmServerModel> serverModelCache;

    static {
        // Extra fields in the actuator response, beyond build.name and build.version, are ignored
        // instead of failing the parse.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        serverModelLoader = new CacheLoader<String, SlmServerModel>() {
            @Override
            public SlmServerModel load(String host) {
                return SlmOnPremServerDetector.fetchServerModel(host);
            }
        };
        // An entry is fetched again on the first get more than 60 s after it was loaded. Failed
        // probes are cached as well, because they return a model instead of throwing.
        serverModelCache = CacheBuilder.newBuilder()
                .expireAfterWrite(60, TimeUnit.SECONDS)
                .build(serverModelLoader);
    }

    public static boolean isSlmServer(String host) {
        try {
            return
                    Optional.ofNullable(serverModelCache.get(host))
                            .map(SlmServerModel::isOnPremServer)
                            .orElse(false);
        } catch (ExecutionException e) {
            logger.error("Detector cache exception", e);
            return false;
        }
    }

    public static String getSlmVersion(String host) {
        try {
            SlmServerModel model = serverModelCache.get(host);
            // Returns "" for a host that is not on-prem, so an empty result cannot tell a non-SLM
            // host from a failed probe.
            if (!model.isOnPremServer())
                return "";
            return model.getVersion();
        } catch (ExecutionException e) {
            logger.error("Detector cache exception", e);
            return "";
        }
    }

    public static Optional<String> slmOnPremApi() {
        // An override returns its URL at once, with no probe of the server.
        if (hasApiHostOverride())
            return Optional.of(buildApiUrl());
        return slmOnPremFromPreferences();
    }

    public static Optional<String> slmOnPremPortal() {
        if (hasPortalHostOverride())
            return Optional.of(buildPortalUrl());
        return slmOnPremFromPreferences();
    }

    private static Optional<String> slmOnPremFromPreferences() {
        Optional<String> slmOnPremServiceHost = Optional.empty();
        final UserPreferences userPreferences = new UserPreferences();
        String host = userPreferences.getFloatingLicenseServerUrl();
        // Enum valueOf throws IllegalArgumentException if the stored value is not a LicenseSource
        // constant name.
        LicenseSource licenseSource = LicenseSource.valueOf(userPreferences.getLicenseSource());
        // The SERVER check runs first, so a network probe through the cache only happens for
        // server-based licensing.
        if (LicenseSource.SERVER == licenseSource
                && SlmOnPremServerDetector.isSlmServer(host)
        ) slmOnPremServiceHost = Optional.of(stripTrailingSlashes(host));
        return slmOnPremServiceHost;
    }

    private static boolean hasApiHostOverride() {
        return System.getProperty("licenseApiHost") != null;
    }

    private static String buildApiUrl() {
        // For example, host H with port 8443 gives "H:8443". With no port property, the host is
        // returned alone.
        String port = System.getProperty("licenseApiPort", "");
        if (!port.isEmpty())
            port = ":" + port;
        return System.getProperty("licenseApiHost") + port;
    }

    private static boolean hasPortalHostOverride() {
        return System.getProperty("licensePortalHost") != null;
    }

    private static String buildPortalUrl() {
        String port = System.getProperty("licensePortalPort", "");
        if (!port.isEmpty())
            port = ":" + port;
        return System.getProperty("licensePortalHost") + port;
    }

    @SneakyThrows
    private static SlmServerModel fetchServerModel(String host) {
        try {
            // The override replaces only the host that is requested. The cache key stays the
            // caller's host, so every distinct key probes the overridden host.
            final String overriddenHost = System.getProperty("licenseApiHost");
            if (overriddenHost != null) {
                logger.info("[IsSlmServer] was requested for host: {} but it's overridden from vmoptions to: {}", host, overriddenHost);
                host = overriddenHost;
            }
            host = stripTrailingSlashes(host);
            CloseableHttpClient client = createTrustAllHttpClient();
            HttpGet httpGet = new HttpGet(host + actuatorInfoPath);
            BaseService.setUserAgentHeader(httpGet);
            // Try-with-resources closes the response after parsing.
            try (CloseableHttpResponse response = client.execute(httpGet)) {
                logger.info("[IsSlmServer] Executed request for host: {}", host);
                return parseServerModel(response);
            }
        } catch (IOException | IllegalArgumentException e) {
            if (host.isEmpty()) {
                logger.error("SLM host is not specified!");
            } else {
                // Uses the wrapped cause's message when there is one, since it is usually the more
                // specific one.
                final String errorMsg = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
                logger.error("Host: {} is not a valid SLM server: {}", host, errorMsg);
            }
            SlmServerModel model = new SlmServerModel();
            model.setOnPremServer(false);
            return model;
        }
    }

    private static SlmServerModel parseServerModel(CloseableHttpResponse response) throws IOException {
        final String jsonStr = EntityUtils.toString(response.getEntity(), "UTF-8");
        CheckSlmServerResponse checkSlmServerResponse = objectMapper.readValue(jsonStr, CheckSlmServerResponse.class);
        SlmServerModel model = new SlmServerModel();
        // ObjectMapper returns null for a JSON literal null body, and a response without "build"
        // leaves getBuild null. Both cases give a model that is not on-prem.
        if (checkSlmServerResponse != null && checkSlmServerResponse.getBuild() != null) {
            CheckSlmServerResponse.CheckSlmServerResponseBuild build = checkSlmServerResponse.getBuild();
            model.setOnPremServer(SLM_SERVICE_NAME.equals(build.getName()));
            // The version is stored even when the name does not match, but getSlmVersion only
            // returns it for an on-prem server.
            model.setVersion(build.getVersion());
        } else {
            model.setOnPremServer(false);
        }
        return model;
    }

    private static String stripTrailingSlashes(String host) {
        // For example, "srv//" becomes "srv". A host made only of slashes becomes empty.
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    private static CloseableHttpClient createTrustAllHttpClient() {
        return HttpClients.createDefault();
    }
}
