/*
 * Manages the JVM-wide HTTP proxy system properties used for license traffic, through one lazily
 * created instance. Building the instance starts a timer that searches for a ProxySelector at once
 * and then every 10 minutes, trying detection strategies in a fixed order. setUpProxy either
 * writes the selector's choice for a fixed activation URL into http.proxy* properties or copies
 * properties the caller supplies. Both record the prior values in savedProperties, and restore
 * writes those back. Each of these three calls empties Axis's cached transport settings through
 * reflection so the new values are picked up. proxySelector is replaced from the timer's thread.
 */
package com.welvitro.ready.license.proxy;

import com.eviware.soapui.impl.wsdl.support.http.ProxyVoleUtil;
import com.github.markusbernhardt.proxy.ProxySearch;
import com.github.markusbernhardt.proxy.util.PlatformUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.welvitro.ready.license.ui.views.ProxyInformation;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.concurrent.NotThreadSafe;

import org.apache.axis.components.net.TransportClientPropertiesFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NotThreadSafe
public class ProtectionProxyHandler {
    private static Logger log = LoggerFactory.getLogger(ProtectionProxyHandler.class);

    /**
     * Cleared before a selector-based setup, so values set earlier cannot mix with the newly
     * selected proxy.
     */
    public static final ImmutableList<String> PROXY_PROPERTIES = ImmutableList.copyOf(
            new String[]{"http.proxyHost", "http.proxyPassword", "http.proxyPort", "http.proxyUser",
                    "http.nonProxyHosts", "http.proxySet"});
    // TODO: shouldn't we detect proxy settings of the particular system?
    private static final String activationUrl = "http://activation.vendor.example/";
    /**
     * Maps each property name to its value before this handler changed it; a null value means it
     * was unset, and restore then removes it.
     */
    private final Map<String, String> savedProperties = Maps.newHashMap();
    /**
     * Constructed with the singleton, which starts the search at once; until the first search
     * finishes, proxySelector stays null.
     */
    private final ProxySelectorTimer proxySelectorTimer = new ProxySelectorTimer();
    private ProxySelector proxySelector;
    private static ProtectionProxyHandler instance;

    private ProtectionProxyHandler() {
    }

    /**
     * Lazy creation with no locking.
     */
    public static ProtectionProxyHandler getInstance() {
        if (instance == null) {
            instance = new ProtectionProxyHandler();
        }

        return instance;
    }

    /**
     * Does nothing until a selector has been found. All six properties are saved and removed, but
     * applySelectedProxy may set only host, port, user and the proxySet flags, so the password and
     * nonProxyHosts stay unset.
     */
    public void setUpProxy() {
        if (proxySelector == null) {
            return;
        }

        Properties systemProperties = System.getProperties();

        for (String property : PROXY_PROPERTIES) {
            String value = systemProperties.getProperty(property);
            savedProperties.put(property, value);
            systemProperties.remove(property);
        }

        applySelectedProxy();
        clearProxyCache();
    }

    /**
     * Only entries with non-null values are saved and applied. Null or empty information returns
     * early without touching properties or setting the proxySet flags.
     */
    public void setUpProxy(ProxyInformation proxyInformation) {
        // TODO: do we need to clean saved properties
        if (proxyInformation == null) {
            return;
        }

        Map<String, String> proxyProperties = proxyInformation.getProxyProperties();
        if (proxyProperties.isEmpty()) {
            return;
        }

        for (Map.Entry<String, String> property : proxyProperties.entrySet()) {
            if (property.getValue() == null) {
                continue;
            }
            savedProperties.put(property.getKey(), System.getProperty(property.getKey()));
            System.setProperty(property.getKey(), property.getValue());
        }

        markProxySet();
        clearProxyCache();
    }

    /**
     * Reads the private static field "cache" of TransportClientPropertiesFactory. Any failure,
     * such as a missing field, denied access or a value that is not a HashMap, is only logged as a
     * warning, and the cached settings then stay in place.
     */
    private void clearProxyCache() {
        Class<TransportClientPropertiesFactory> proxClass = TransportClientPropertiesFactory.class;
        try {
            Field fCache;
            fCache = proxClass.getDeclaredField("cache");
            fCache.setAccessible(true);
            HashMap cache = (HashMap) fCache.get(null);
            cache.getClass().getMethod("clear").invoke(cache);
        } catch (Exception e) {
            log.warn("Failed to clear proxy settings", e);
        }
    }

    /**
     * Restores values saved by either setUpProxy. savedProperties itself is not emptied, so the
     * same values are written again on a later call.
     */
    public void restore() {
        Properties systemProperties = System.getProperties();

        for (Map.Entry<String, String> property : savedProperties.entrySet()) {
            if (property.getValue() != null) {
                systemProperties.setProperty(property.getKey(), property.getValue());
            } else {
                systemProperties.remove(property.getKey());
            }
        }

        clearProxyCache();
    }

    /**
     * When no socket address is found, for example when the first choice is a direct connection,
     * the proxy properties stay cleared from setUpProxy. http.proxyUser is set to the OS login
     * name.
     */
    private void applySelectedProxy() {
        InetSocketAddress inetSocketAddress = selectProxyAddress();
        // TODO select 1st non-socks proxy
        if (inetSocketAddress != null) {
            markProxySet();
            System.setProperty("http.proxyPort", Integer.toString(inetSocketAddress.getPort()));
            System.setProperty("http.proxyHost", inetSocketAddress.getHostName());
            System.setProperty("http.proxyUser", System.getProperty("user.name"));
        }
    }

    /**
     * Asks the selector for the fixed activation URL and looks only at the first entry. Returns
     * null when there is no selector, when the list is empty, or when that entry has no
     * InetSocketAddress.
     */
    private InetSocketAddress selectProxyAddress() {
        if (proxySelector != null) {
            try {
                List<Proxy> proxy = proxySelector.select(new URI(activationUrl));
                if (proxy != null && proxy.size() > 0) {
                    SocketAddress socketAddress = proxy.get(0).address();
                    if (socketAddress instanceof InetSocketAddress) {
                        return (InetSocketAddress) socketAddress;
                    }
                }
            } catch (URISyntaxException e) {
                log.error("Failed to select proxy for URL " + activationUrl, e);
            }
        }
        return null;
    }

    private void markProxySet() {
        System.setProperty("https.proxySet", "true");
        System.setProperty("http.proxySet", "true");
    }

    /**
     * Order: auto search through ProxyVoleUtil, then JAVA, ENV_VAR, BROWSER (skipped on Windows)
     * and OS_DEFAULT, stopping at the first non-null selector. If the auto search throws, the
     * previous selector is kept and no fallback runs, since each fallback runs only while the
     * field is null.
     */
    private void findProxySelector() {
        try {
            proxySelector = new ProxyVoleUtil().createAutoProxySearch().getProxySelector();
        } catch (Exception e) {
            log.error("Failed to search proxy.", e);
        }

        if (proxySelector == null) {
            proxySelector = searchProxySelector(ProxySearch.Strategy.JAVA);
        }

        if (proxySelector == null) {
            proxySelector = searchProxySelector(ProxySearch.Strategy.ENV_VAR);
        }

        if (proxySelector == null && PlatformUtil.getCurrentPlattform() != PlatformUtil.Platform.WIN) {
            proxySelector = searchProxySelector(ProxySearch.Strategy.BROWSER);
        }

        if (proxySelector == null) {
            proxySelector = searchProxySelector(ProxySearch.Strategy.OS_DEFAULT);
        }
    }

    /**
     * Tries one strategy on its own; an exception is logged and turned into null so the caller
     * moves to the next strategy.
     */
    private ProxySelector searchProxySelector(ProxySearch.Strategy strategy) {
        try {
            ProxySearch proxySearch = new ProxySearch();
            proxySearch.addStrategy(strategy);
            return proxySearch.getProxySelector();
        } catch (Exception e) {
            log.error("Failed to search proxy for strategy " + strategy.name(), e);
            return null;
        }
    }

    /**
     * Reports the proposed proxy without changing any system property. When none is found, the
     * returned object keeps its defaults.
     */
    public ProxyInformation getProxyInformation() {
        ProxyInformation proxyInformation = new ProxyInformation();
        InetSocketAddress inetSocketAddress = selectProxyAddress();
        if (inetSocketAddress != null) {
            proxyInformation.setProxyPort(Integer.toString(inetSocketAddress.getPort()));
            proxyInformation.setProxyHost(inetSocketAddress.getHostName());
            proxyInformation.setProxyUser(System.getProperty("user.name", ""));
        }
        return proxyInformation;
    }

    private class ProxySelectorTimer {
        private final Timer timer;
        private final int interval = 10;

        public ProxySelectorTimer() {
            timer = new Timer();
            // interval is in minutes: 10 * 60 * 1000 = 600000 ms between searches, and the first
            // run starts at the current time.
            timer.schedule(new SearchForProxySelector(), new Date(), interval * 60 * 1000);
        }

        public void cancelTimer() {
            timer.cancel();
        }

        class SearchForProxySelector extends TimerTask {
            public void run() {
                findProxySelector();
            }
        }
    }
}
