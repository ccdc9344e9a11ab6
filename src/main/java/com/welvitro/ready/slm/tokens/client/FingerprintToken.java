/*
 * Builds the identity this client reports to the licence server and turns it into URL query text.
 * Only the machine id lives in the JSON properties, so only it survives a save and load. Machine
 * name, user name and hardware address are read from the machine on each call. The no-argument
 * constructor and createToken make a fresh token, and the JSON constructor restores one.
 * getQueryParameters then joins the stored id with the live values and the product version from
 * the licence service.
 */
package com.welvitro.ready.slm.tokens.client;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.slm.tokens.JsonBasedToken;
import com.welvitro.ready.ubl.exceptions.TokenException;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Identifies this client to the licence server: a stored machine id, and the machine name, hardware
 * address and user name read from the machine.
 */
public class FingerprintToken extends JsonBasedToken {
    /**
     * Six slots in a fixed order: machine name, id, hardware address, user name, session id,
     * product version; the arguments in getQueryParameters must follow the same order.
     */
    private static final String queryFormat = "machineName=%s&uuid=%s&macAddress=%s&userName=%s&sessionId=%s&productVersion=%s";
    private static final String uuidKey = "uuid";
    private static final String unknownComputer = "Unknown computer";
    private static final String unknownUser = "Unknown user";

    /**
     * Restores a stored token; a TokenException from setJsonProperties goes to the caller.
     */
    FingerprintToken(String json) throws TokenException {
        super();
        setJsonProperties(json);
    }

    /**
     * Each token made this way gets a random UUID as its id, so two such tokens differ unless
     * createToken overwrites the id.
     */
    FingerprintToken() {
        setString(uuidKey, UUID.randomUUID().toString());
    }

    public static FingerprintToken createToken(String clientUuid) {
        FingerprintToken token = new FingerprintToken();
        // A null or empty id keeps the random one from the constructor, so the token is never left
        // without an id.
        if (StringUtils.hasContent(clientUuid)) {
            token.setString(uuidKey, clientUuid);
        }
        return token;
    }

    public String getUuid() {
        // Empty string when the id key is absent from the JSON.
        return getString(uuidKey, "");
    }

    public String getMachineName() {
        try {
            // Looked up on every call and never cached, so a host rename shows in the next query.
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return unknownComputer;
        }
    }

    public String getUserName() {
        String userName = System.getProperty("user.name");
        // Falls back on a placeholder so the query never carries an empty user name.
        return StringUtils.isNullOrEmpty(userName) ? unknownUser : userName;
    }

    /**
     * The hardware address of the interface the machine name resolves to; empty when there is none
     * (a loopback-only machine).
     */
    private static String readMacAddress() {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
            // getByInetAddress gives null when no interface holds the address, and
            // getHardwareAddress may give null; a null mac skips the loop and yields an empty
            // string.
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; mac != null && i < mac.length; i++) {
                // Example: bytes 0x0A, 0x1B, 0xFF give "0A-1B-FF"; a dash follows every byte but
                // the last, and %X prints a negative byte as its unsigned two hex digits.
                sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getQueryParameters() {
        // The session id slot is always 1 here.
        String data = String.format(queryFormat, getMachineName(), getUuid(), readMacAddress(), getUserName(), 1,
                LicenseBootstrap.getLicenseService().getProductInfo().getVersion());
        // The whole string is encoded at once, so the = and & separators become %3D and %26 and
        // the query travels as a single encoded value.
        return URLEncoder.encode(data, StandardCharsets.UTF_8);
    }
}
