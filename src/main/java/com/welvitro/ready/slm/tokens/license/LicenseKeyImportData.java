package com.welvitro.ready.slm.tokens.license;

import com.welvitro.ready.slm.tokens.JsonBasedObject;
import com.welvitro.ready.slm.tokens.client.FingerprintToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

/**
 * The request for an offline licence key that the user passes to the licence administrator: a new
 * import session, the products wanted and the machine the key is for. Making it opens the session.
 */
public class LicenseKeyImportData extends JsonBasedObject {
    /**
     * The supplier must return a fingerprint and productIds must not be null.
     */
    public LicenseKeyImportData(Supplier<FingerprintToken> fingerprintTokenSupplier, List<Integer> productIds) {
        super(true);
        FingerprintToken fingerprint = fingerprintTokenSupplier.get();
        // A new session per request ties each request to exactly one key.
        String sessionId = UUID.randomUUID().toString();
        setString("sessionId", sessionId);
        // Copied so that later changes to the caller's list do not alter the request.
        setList("productIds", new ArrayList<>(productIds));
        Map<String, Object> destination = new HashMap<>();
        destination.put(LicenseKeyDestination.uuidKey, fingerprint.getUuid());
        destination.put(LicenseKeyDestination.machineNameKey, fingerprint.getMachineName());
        destination.put(LicenseKeyDestination.userNameKey, fingerprint.getUserName());
        setMap("destination", destination);

        // Only the session list changes here, so the installed keys are not read.
        LicenseKeyTokenContainerStorage storage = new LicenseKeyTokenContainerStorage(null);
        // Load, change and save are done inside one lock, so the session is recorded as OPEN in
        // the key file as a side effect of making this data.
        storage.lock(true);
        try {
            LicenseKeyTokenContainer container = storage.loadOrCreate();
            container.setSessionStatus(sessionId, LicenseKeySession.SessionStatus.OPEN);
            storage.save(container);
        } finally {
            storage.unlock();
        }
    }
}
