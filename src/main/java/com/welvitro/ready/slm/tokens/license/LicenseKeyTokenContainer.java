/*
 * Keeps, in one JSON document, the raw offline keys installed on this machine and a map from
 * import session id to status name. Raw keys are parsed into DefaultLicenseKeyToken objects only
 * when first needed, and then cached. Keys that fail verification are logged and left out of the
 * cache but stay in the raw list. Installing adds to both lists and marks the session IN_USE, and
 * deleting removes from both and marks it CLOSED. These changes stay in memory until the container
 * is saved through its storage.
 */
package com.welvitro.ready.slm.tokens.license;

import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.slm.tokens.JsonBasedToken;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;
import com.welvitro.ready.slm.exceptions.CorruptedTokenVerifierException;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.TokenException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The offline licence keys installed on this machine and their import sessions. Only keys that verify
 * on this machine are given out.
 */
public class LicenseKeyTokenContainer extends JsonBasedToken implements LicenseKeySessionContainer {
    private static final Logger log = LoggerFactory.getLogger(LicenseKeyTokenContainer.class);
    private static final String sessionsKey = "sessions";
    private static final String keysKey = "keys";

    /**
     * Handed to each key token for verification; may be null when only sessions are changed, as in
     * the import-request code.
     */
    private final FingerprintTokenDispatcher fingerprintTokenDispatcher;
    /**
     * Cache of parsed keys; null means not yet built, and it is reset whenever new JSON is loaded.
     */
    private List<LicenseKeyToken> keyTokens;

    public LicenseKeyTokenContainer(FingerprintTokenDispatcher fingerprintTokenDispatcher) {
        this.fingerprintTokenDispatcher = fingerprintTokenDispatcher;
        setMap(sessionsKey, new HashMap<>());
        setList(keysKey, new ArrayList<String>());
    }

    LicenseKeyTokenContainer(String json, FingerprintTokenDispatcher fingerprintTokenDispatcher) throws TokenException {
        this.fingerprintTokenDispatcher = fingerprintTokenDispatcher;
        setJsonProperties(json);
    }

    @Override
    protected void onSetJsonProperties() {
        // Dropping the cache keeps it from describing the keys of earlier JSON.
        keyTokens = null;
        // Loaded JSON may lack either entry; filling them in lets the rest of the class use the
        // map and list without null checks.
        if (getMap(sessionsKey) == null) {
            setMap(sessionsKey, new HashMap<>());
        }
        if (getList(keysKey) == null) {
            setList(keysKey, new ArrayList<String>());
        }
    }

    /**
     * The installed keys that verify on this machine, read when first asked for.
     */
    private List<LicenseKeyToken> keyTokens() {
        if (keyTokens == null) {
            keyTokens = new ArrayList<>();
            for (String rawKey : rawKeys()) {
                try {
                    // Installed keys are verified in LOAD mode, while installLicenseKey uses the
                    // three-argument constructor.
                    keyTokens.add(new DefaultLicenseKeyToken(rawKey, fingerprintTokenDispatcher, this, DefaultLicenseKeyToken.VerificationMode.LOAD));
                } catch (TokenException e) {
                    // A failing key stays out of the cache but remains in the raw list, so it is
                    // parsed again after the next JSON load.
                    log.debug("An installed license key is not valid: {}", e.getMessage());
                }
            }
        }
        return keyTokens;
    }

    private List<String> rawKeys() {
        return getList(keysKey);
    }

    private Map<String, Object> sessions() {
        return getMap(sessionsKey);
    }

    @Override
    public LicenseKeySession getSession(String sessionId) {
        // Statuses are stored as enum names, so valueOf restores them; a name that matches no
        // constant makes valueOf throw IllegalArgumentException.
        Object status = sessions().get(sessionId);
        // An unknown session id gives null rather than a session.
        return status == null ? null : new LicenseKeySession(sessionId, LicenseKeySession.SessionStatus.valueOf(status.toString()));
    }

    void setSessionStatus(String sessionId, LicenseKeySession.SessionStatus status) {
        // Overwrites any earlier status for the id, so one session moves from OPEN to IN_USE to
        // CLOSED.
        sessions().put(sessionId, status.name());
    }

    /**
     * Verifies the key against its open import session on this machine and installs it.
     */
    public LicenseKeyToken installLicenseKey(String rawKey) throws InvalidLicenseTokenException, CorruptedTokenVerifierException, ExpiredLicenseTokenException {
        // Verification happens in the constructor; if it throws, neither list nor any session
        // changes.
        LicenseKeyToken token = new DefaultLicenseKeyToken(rawKey.trim(), fingerprintTokenDispatcher, this);
        rawKeys().add(token.toString());
        keyTokens().add(token);
        setSessionStatus(token.getSessionId(), LicenseKeySession.SessionStatus.IN_USE);
        return token;
    }

    public boolean hasLicenseKeyToken(LicensedModule module) {
        return getLicenseKeyToken(module) != null;
    }

    public LicenseKeyToken getLicenseKeyToken(LicensedModule module) {
        for (LicenseKeyToken token : keyTokens()) {
            // When several keys cover the same product id, the first in list order wins.
            if (token.getProductIds().contains(module.getSlmProductId())) {
                return token;
            }
        }
        return null;
    }

    public void deleteLicenseKeyToken(LicenseKeyToken token) {
        // List.remove(Object) drops only the first raw string equal to token.toString().
        rawKeys().remove(token.toString());
        keyTokens().remove(token);
        // The session is kept and marked CLOSED, not removed.
        setSessionStatus(token.getSessionId(), LicenseKeySession.SessionStatus.CLOSED);
    }
}
