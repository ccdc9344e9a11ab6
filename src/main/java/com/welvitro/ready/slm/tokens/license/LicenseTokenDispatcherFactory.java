/*
 * Builds one licence token dispatcher per licensed module, choosing the kind from the offline
 * licence keys found in storage. createInstance must run first, because getInstance returns
 * whichever instance was last created and null before any call. createDispatchers reads the key
 * container once under the storage lock, then picks a dispatcher for each module.
 */
package com.welvitro.ready.slm.tokens.license;

import com.welvitro.ready.license.protection.LicensedModule;
import com.welvitro.ready.slm.tokens.ErrorEmulator;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;
import com.welvitro.ready.ubl.tokens.IdleCounter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the licence token dispatcher of each module, keyed by the module's modern name: the offline
 * licence key dispatcher where an installed key covers the module, else the online one.
 */
public class LicenseTokenDispatcherFactory {
    /**
     * Each createInstance call replaces this value. Both accessors are synchronized on the class,
     * so a reader sees the latest instance.
     */
    private static LicenseTokenDispatcherFactory instance;

    private final FingerprintTokenDispatcher fingerprintTokenDispatcher;

    private LicenseTokenDispatcherFactory(FingerprintTokenDispatcher fingerprintTokenDispatcher) {
        this.fingerprintTokenDispatcher = fingerprintTokenDispatcher;
    }

    public static synchronized void createInstance(FingerprintTokenDispatcher fingerprintTokenDispatcher) {
        instance = new LicenseTokenDispatcherFactory(fingerprintTokenDispatcher);
    }

    public static synchronized LicenseTokenDispatcherFactory getInstance() {
        return instance;
    }

    public Map<String, LicenseTokenDispatcher> createDispatchers(List<LicensedModule> licensedModules, IdleCounter idleCounter,
                                                                 ErrorEmulator errorEmulator) {
        LicenseKeyTokenContainerStorage keyStorage = new LicenseKeyTokenContainerStorage(fingerprintTokenDispatcher);
        LicenseKeyTokenContainer keys;
        // The unlock sits in finally, so the lock is released even if load throws.
        keyStorage.lock(false);
        try {
            // A null result, as when no keys are stored, sends every module to the online
            // dispatcher below.
            keys = keyStorage.load();
        } finally {
            keyStorage.unlock();
        }
        // A LinkedHashMap keeps the order of the modules list. If two modules share a modern name,
        // only the later module's dispatcher remains.
        Map<String, LicenseTokenDispatcher> dispatchers = new LinkedHashMap<>();
        for (LicensedModule module : licensedModules) {
            // Both dispatcher kinds receive the same fingerprint dispatcher, idle counter and
            // error emulator.
            LicenseTokenDispatcher dispatcher = keys != null && keys.hasLicenseKeyToken(module)
                    ? new DefaultLicenseKeyTokenDispatcher(module, fingerprintTokenDispatcher, idleCounter, errorEmulator)
                    : new DefaultLicenseTokenDispatcher(module, fingerprintTokenDispatcher, idleCounter, errorEmulator);
            dispatchers.put(module.getModernName(), dispatcher);
        }
        return dispatchers;
    }
}
