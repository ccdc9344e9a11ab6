/*
 * Persists one token per subclass in a file under the data directory, optionally AES-encrypted
 * with the key from SlmDataStorage and prefixed by a random IV. Callers first call lock, which
 * takes exclusive file locks on a side lock file and on the token file, then opens shared input
 * and output streams over the token file's descriptor. load and save use those streams and return
 * null or false when lock has not opened them. unlock closes everything, deletes the lock file and
 * removes the token file if it was left empty.
 */
package com.welvitro.ready.ubl.storage;

import com.welvitro.ready.core.ReadyApiPaths;
import com.welvitro.ready.ubl.UblConsts;
import com.welvitro.ready.ubl.tokens.Token;
import com.welvitro.ready.ubl.tokens.TokenStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.time.Instant;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The FileBasedTokenStorage stores a token into a file.
 * When encryption is enabled, the token is encrypted before saving
 * using the AES key from SlmDataStorage.
 */
public abstract class FileBasedTokenStorage<TokenType extends Token, AdditionalData>
        implements TokenStorage<TokenType, AdditionalData> {

    protected static final Logger licenseLog = LoggerFactory.getLogger(UblConsts.LICENSE_LOG_NAME);

    protected static final String TOKEN_FILE_EXTENSION = ".dat";
    protected static final String TOKEN_LOCK_FILE_EXTENSION = ".lock";

    /**
     * Every constructor sets this to true except the Boolean one, so the module-name constructor
     * always encrypts.
     */
    private final Boolean encryptionEnabled;
    private final String moduleName;

    /**
     * Both streams and the random access file share one descriptor, which lock opens and
     * closeStreams releases; a null stream means no lock is held.
     */
    private FileOutputStream outputStream = null;
    private FileInputStream inputStream = null;
    private RandomAccessFile tokenRandomAccessFile = null;

    private RandomAccessFile lockRandomAccessFile = null;
    private File lockFile = null;

    protected FileBasedTokenStorage() {
        this(true);
    }

    protected FileBasedTokenStorage(String moduleName) {
        this.moduleName = moduleName;
        encryptionEnabled = true;
    }

    protected FileBasedTokenStorage(Boolean encryptionEnabled) {
        this.moduleName = "";
        this.encryptionEnabled = encryptionEnabled;
    }

    /**
     * Receives the decrypted UTF-8 text that save produced with toString, plus whatever extra data
     * the caller passed to load.
     */
    protected abstract TokenType stringToToken(String token, AdditionalData data);

    protected abstract String getTokenFileName();

    protected String getModuleName() {
        return this.moduleName;
    }

    protected Path getRootPath() {
        return ReadyApiPaths.readyApiDataDir();
    }

    private Path resolveDataPath(String fileName) {
        return getRootPath().resolve(Paths.get(fileName));
    }

    private Path tokenPath() {
        return resolveDataPath(getTokenFileName());
    }

    private File tokenFile() {
        return tokenPath().toFile();
    }

    private File lockFileLocation() {
        return resolveDataPath(getTokenFileName() + TOKEN_LOCK_FILE_EXTENSION).toFile();
    }

    /**
     * Each field is nulled after closing so that a later load or save sees no stream and returns
     * early instead of using a closed one.
     */
    private void closeStreams() throws IOException {
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }
        if (tokenRandomAccessFile != null) {
            tokenRandomAccessFile.close();
            tokenRandomAccessFile = null;
        }
    }

    @Override
    public TokenType load() {
        return load(null);
    }

    @Override
    public TokenType load(AdditionalData additionalData) {
        // A null stream means lock was not called, lock(false) found no token file, or lock
        // failed; each case gives null.
        if (inputStream == null) {
            return null;
        }
        String fileName = getTokenFileName();
        try {
            byte[] tokenData;
            if (encryptionEnabled) {
                SecretKey key = SlmDataStorage.loadKey();
                // Reads the 16-byte IV from the start of the stream, then decrypts the rest; a
                // null key from loadKey makes this throw.
                tokenData = AESEncryptionUtils.decryptDataWithEmbeddedIV(key, inputStream);
            } else {
                tokenData = inputStream.readAllBytes();
            }
            return stringToToken(new String(tokenData, StandardCharsets.UTF_8), additionalData);
        } catch (Exception ex) {
            licenseLog.debug(
                    String.format("Unable to load a token from %s. Error: %s", fileName, ex.getMessage()));
            licenseLog.debug(String.format("Removing token file %s.", fileName));
            // Any failure, including a wrong key or unparsable text, closes the streams and
            // deletes the token file, so the next lock for loading finds nothing.
            remove();
        }
        return null;
    }

    private String serializeToken(TokenType token) {
        return token.toString();
    }

    @Override
    public boolean save(TokenType token) {
        if (token.isTemporary()) {
            return false;
        }
        if (outputStream == null) {
            return false;
        }
        try {
            String tokenString = serializeToken(token);
            byte[] tokenData;
            if (encryptionEnabled) {
                SecretKey key = SlmDataStorage.loadKey();
                tokenData = AESEncryptionUtils.encryptDataWithEmbeddedIV(key, tokenString.getBytes(StandardCharsets.UTF_8));
            } else {
                tokenData = tokenString.getBytes();
            }
            // Truncating first keeps bytes of a longer earlier token from trailing the new data.
            // Per RandomAccessFile.setLength, the shared offset also drops to 0 if it lay past the
            // new end, for example after load read the whole file, so the write starts at the
            // beginning.
            tokenRandomAccessFile.setLength(0);
            outputStream.write(tokenData);
            return true;
        } catch (Exception ex) {
            licenseLog.debug(
                    String.format("Unable to save a token into %s. Error: %s", getTokenFileName(), ex.getMessage()));
        }
        return false;
    }

    @Override
    public boolean remove() {
        File tokenFile = tokenFile();
        // A missing file counts as already removed; otherwise the streams are closed before
        // deletion, and close errors are ignored so that deletion is still tried.
        if (!tokenFile.exists()) {
            return true;
        }
        try {
            closeStreams();
        } catch (IOException ignore) {
        }
        return tokenFile.delete();
    }

    @Override
    public void removeEmpty() {
        File tokenFile = tokenFile();
        if (!tokenFile.exists()) {
            return;
        }
        // Only a zero-length file is deleted, such as one that lock(true) created for a save that
        // never wrote.
        if (tokenFile.length() == 0L) {
            try {
                closeStreams();
            } catch (IOException ignore) {
            }
            tokenFile.delete();
        }
    }

    @Override
    public boolean isExists() {
        File tokenFile = tokenFile();
        if (tokenFile.exists() && tokenFile.length() > 0L) {
            return true;
        }
        return false;
    }

    @Override
    public void lock(boolean forSave) {
        // Releases any earlier lock and streams first, so repeated lock calls do not leak handles.
        unlock();
        try {
            File tokenFile = tokenFile();
            // Loading needs an existing file, so with forSave false and no file nothing is opened;
            // when saving, opening in rw mode below creates the token file.
            if (!forSave && !tokenFile.exists()) {
                return;
            }

            lockFile = lockFileLocation();
            lockRandomAccessFile = new RandomAccessFile(lockFile, "rw");
            // The channel lock blocks until the exclusive lock is granted; the lock file is locked
            // before the token file, so every caller waits in the same order.
            lockRandomAccessFile.getChannel().lock();

            tokenRandomAccessFile = new RandomAccessFile(tokenFile, "rw");
            tokenRandomAccessFile.getChannel().lock();

            inputStream = new FileInputStream(tokenRandomAccessFile.getFD());
            outputStream = new FileOutputStream(tokenRandomAccessFile.getFD());

        } catch (Exception ex) {
            String fileName = getTokenFileName();
            if (forSave) {
                licenseLog.debug(
                        String.format("Unable to save a token into %s. Error: %s", fileName, ex.getMessage()));
            } else {
                licenseLog.debug(
                        String.format("Unable to load a token from %s. Error: %s", fileName, ex.getMessage()));
            }
        }
    }

    @Override
    public void unlock() {
        try {
            closeStreams();

            if (lockRandomAccessFile != null) {
                lockRandomAccessFile.close();
                lockRandomAccessFile = null;
            }
            if (lockFile != null) {
                lockFile.delete();
                lockFile = null;
            }
        } catch (Exception ex) {
            licenseLog.debug(
                    String.format("Unable to unlock token file. Error: %s", ex.getMessage()));
        }
        // Runs after closing, so a token file that lock(true) created but no save filled is
        // deleted.
        removeEmpty();
    }

    @Override
    public FileTime getLastAccessTime() {
        Path tokenPath = tokenPath();
        BasicFileAttributes attributes;
        try {
            attributes = Files.readAttributes(tokenPath, BasicFileAttributes.class);
        } catch (IOException e) {
            // When the attributes cannot be read, for example because the file is missing, the
            // current time is returned instead.
            return FileTime.from(Instant.now());
        }
        return attributes.lastAccessTime();
    }
}
