/*
 * Installs an offline licence key that the user pastes into a dialog. acquireLicenseKey shows the
 * install dialog modally over the active window and gives it a source for the machine's
 * fingerprint token and the list of licensed modules. If the user confirms with a non-empty key,
 * installLicenseKey takes the exclusive lock on the key container storage, loads or creates the
 * container, installs the key, saves, and always unlocks. Token errors from installing the key
 * propagate to the caller. storeReleaseData is separate: it writes release data to a file in the
 * data directory.
 */
package com.welvitro.ready.slm.services;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.license.LicenseBootstrap;
import com.welvitro.ready.license.ui.InstallLicenseKeyDialog;
import com.welvitro.ready.slm.exceptions.CorruptedTokenVerifierException;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;
import com.welvitro.ready.slm.tokens.license.LicenseKeyReleaseData;
import com.welvitro.ready.slm.tokens.license.LicenseKeyTokenContainer;
import com.welvitro.ready.slm.tokens.license.LicenseKeyTokenContainerStorage;
import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.FocusManager;

/**
 * Installs an offline licence key the user pastes into the install dialog: the key must verify and
 * belong to an open import session of this machine.
 */
public class DefaultLicenseKeyService implements LicenseKeyService {
    private final FingerprintTokenDispatcher fingerprintTokenDispatcher;

    public DefaultLicenseKeyService(FingerprintTokenDispatcher fingerprintTokenDispatcher) {
        this.fingerprintTokenDispatcher = fingerprintTokenDispatcher;
    }

    @Override
    public boolean acquireLicenseKey() throws InvalidLicenseTokenException, CorruptedTokenVerifierException, ExpiredLicenseTokenException {
        InstallLicenseKeyDialog dialog = new InstallLicenseKeyDialog(FocusManager.getCurrentManager().getActiveWindow(),
                fingerprintTokenDispatcher::getToken, LicenseBootstrap.getLicenseService().getLicensedModules());
        // A cancelled dialog or an empty key returns false without opening the storage.
        if (!dialog.showModal() || StringUtils.isNullOrEmpty(dialog.getLicenseKey())) {
            return false;
        }
        return installLicenseKey(dialog.getLicenseKey());
    }

    boolean installLicenseKey(String licenseKey) throws InvalidLicenseTokenException, CorruptedTokenVerifierException, ExpiredLicenseTokenException {
        LicenseKeyTokenContainerStorage storage = new LicenseKeyTokenContainerStorage(fingerprintTokenDispatcher);
        // The write lock is taken before loading, so no other process can change the container
        // between this load and the save.
        storage.lock(true);
        try {
            LicenseKeyTokenContainer container = storage.loadOrCreate();
            // If the key does not verify, the exception leaves before save, so the stored
            // container is unchanged; the finally block still unlocks.
            container.installLicenseKey(licenseKey);
            // The result reports whether the container was actually written.
            return storage.save(container);
        } finally {
            storage.unlock();
        }
    }

    /**
     * Writes the release data of an uninstalled key next to the licence data and gives the file's path.
     */
    public static String storeReleaseData(LicenseKeyReleaseData releaseData, String licenseNumber) {
        // The file name carries the licence number, so storing release data twice for the same
        // number replaces the earlier file.
        File file = ReadyApiPaths.readyApiDataDir().resolve("license-key-release-" + licenseNumber + ".txt").toFile();
        try {
            // With no open options given, Files.write creates the file or truncates an existing
            // one.
            Files.write(file.toPath(), releaseData.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception, so callers are not forced to
            // handle it.
            throw new IllegalStateException("Unable to store the license release data in " + file, e);
        }
        return file.getAbsolutePath();
    }
}
