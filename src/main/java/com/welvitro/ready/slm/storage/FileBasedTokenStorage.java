/*
 * Persists one token per subclass in a named file under the root path, AES-encrypted with the key
 * from SlmDataStorage unless encryption is turned off. Access is bracketed by lock and unlock.
 * lock(false) opens an existing file read-only under a shared lock, and lock(true) opens or
 * creates it read-write under an exclusive lock. load and save work only on the file opened that
 * way, and unlock closes it and deletes the file if it was left empty. Subclasses supply the file
 * name and the parsing from string, and they may override what happens when a load fails.
 */
package com.welvitro.ready.slm.storage;

import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.slm.SlmConsts;
import com.welvitro.ready.slm.tokens.Token;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.storage.AESEncryptionUtils;
import com.welvitro.ready.ubl.storage.SlmDataStorage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps one token in a file of the data directory, encrypted with the AES key from SlmDataStorage
 * unless encryption is off. Callers take the file lock (shared for reading, exclusive for writing)
 * around load and save.
 */
public abstract class FileBasedTokenStorage<TokenType extends Token, AdditionalData> {
    /**
     * A single logger, named by the licence log name, is shared by every storage subclass.
     */
    protected static final Logger licenseLog = LoggerFactory.getLogger(SlmConsts.LICENSE_LOG_NAME);

    private final boolean encryptionEnabled;
    private final String moduleName;
    /**
     * Non-null only between a successful lock and the next unlock or remove; load and save return
     * early without it.
     */
    private RandomAccessFile tokenFile;
    private FileLock fileLock;

    protected FileBasedTokenStorage() {
        // The default for subclasses is an empty module name with encryption on.
        this("", true);
    }

    protected FileBasedTokenStorage(String moduleName) {
        this(moduleName, true);
    }

    protected FileBasedTokenStorage(boolean encryptionEnabled) {
        this("", encryptionEnabled);
    }

    private FileBasedTokenStorage(String moduleName, boolean encryptionEnabled) {
        this.moduleName = moduleName;
        this.encryptionEnabled = encryptionEnabled;
    }

    /**
     * Anything thrown here is caught by load and handed to onLoadFail.
     */
    protected abstract TokenType stringToToken(String token, AdditionalData data) throws TokenException;

    protected abstract String getTokenFileName();

    /**
     * What load gives for a file that cannot be read or decrypted; by default the file is removed and
     * nothing is loaded.
     */
    protected TokenType onLoadFail(Exception exception) {
        // Closing first drops the lock and file handle, so the delete can succeed; the corrupt
        // token is discarded and load returns null.
        remove();
        return null;
    }

    protected String getModuleName() {
        return moduleName;
    }

    protected Path getRootPath() {
        return ReadyApiPaths.readyApiDataDir();
    }

    private File file() {
        return getRootPath().resolve(getTokenFileName()).toFile();
    }

    public TokenType load() {
        return load(null);
    }

    public TokenType load(AdditionalData additionalData) {
        // Null when lock was never called, when it failed, or when lock(false) found no file.
        if (tokenFile == null) {
            return null;
        }
        try {
            // Reads the whole file into one array, whose size comes from the file length cast to
            // int.
            byte[] data = new byte[(int) tokenFile.length()];
            // Rewinds first, so repeated loads, or a load after a save, read from the start.
            tokenFile.seek(0);
            tokenFile.readFully(data);
            if (encryptionEnabled) {
                // Expects the IV embedded in the data, in the layout that save writes.
                data = AESEncryptionUtils.decryptDataWithEmbeddedIV(SlmDataStorage.loadKey(), new ByteArrayInputStream(data));
            }
            return stringToToken(new String(data, StandardCharsets.UTF_8), additionalData);
        } catch (Exception ex) {
            licenseLog.debug(String.format("Unable to load a token from %s. Error: %s", getTokenFileName(), ex.getMessage()));
            return onLoadFail(ex);
        }
    }

    public boolean save(TokenType token) {
        // Temporary tokens are never written. After lock(false) the file is read-only, so the
        // write throws and save returns false.
        if (token.isTemporary() || tokenFile == null) {
            return false;
        }
        try {
            byte[] data = token.toString().getBytes(StandardCharsets.UTF_8);
            if (encryptionEnabled) {
                SecretKey key = SlmDataStorage.loadKey();
                data = AESEncryptionUtils.encryptDataWithEmbeddedIV(key, data);
            }
            // Truncating first means a shorter token leaves no old bytes behind, and it moves the
            // file pointer back to 0 before the write.
            tokenFile.setLength(0);
            tokenFile.write(data);
            return true;
        } catch (Exception ex) {
            licenseLog.debug(String.format("Unable to save a token into %s. Error: %s", getTokenFileName(), ex.getMessage()));
            return false;
        }
    }

    public boolean remove() {
        closeFile();
        File file = file();
        // True when the file is already gone or the delete succeeds.
        return !file.exists() || file.delete();
    }

    public void removeEmpty() {
        File file = file();
        // Clears the zero-length file that lock(true) creates when nothing is saved afterwards.
        if (file.exists() && file.length() == 0L) {
            remove();
        }
    }

    public boolean isExists() {
        File file = file();
        // An empty file counts as absent.
        return file.exists() && file.length() > 0L;
    }

    public void lock(boolean forSave) {
        // Any earlier lock is released first, so the object never holds two files or locks.
        unlock();
        File file = file();
        // Reading needs an existing file; skipping here leaves tokenFile null, so load returns
        // null.
        if (!forSave && !file.exists()) {
            return;
        }
        try {
            // Mode "rw" creates the file when it is missing.
            tokenFile = new RandomAccessFile(file, forSave ? "rw" : "r");
            // Covers the whole file, including later growth; the lock is shared for reads and
            // exclusive for saves, and the call blocks until it can be granted.
            fileLock = tokenFile.getChannel().lock(0L, Long.MAX_VALUE, !forSave);
        } catch (IOException ex) {
            licenseLog.debug(String.format("Unable to lock %s. Error: %s", getTokenFileName(), ex.getMessage()));
            // Clears any half-opened state, so later load and save calls fail quietly.
            closeFile();
        }
    }

    public void unlock() {
        closeFile();
        // Closing alone would leave behind an empty file made by lock(true).
        removeEmpty();
    }

    private void closeFile() {
        try {
            if (fileLock != null) {
                // The lock is released before the channel closes.
                fileLock.release();
            }
            if (tokenFile != null) {
                tokenFile.close();
            }
        } catch (IOException ex) {
            licenseLog.debug(String.format("Unable to unlock %s. Error: %s", getTokenFileName(), ex.getMessage()));
        }
        // Both fields are cleared even when closing throws, so the next lock starts fresh.
        fileLock = null;
        tokenFile = null;
    }
}
