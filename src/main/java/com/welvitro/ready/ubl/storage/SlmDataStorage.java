/*
 * Keeps the single AES key used for token files in the license user preferences, wrapped by an AES
 * key derived from the current user name. loadKey creates and stores a fresh key the first time
 * nothing is stored. On any error it clears the stored value and returns null, so a later call
 * starts over with a new key.
 */
package com.welvitro.ready.ubl.storage;

import com.welvitro.ready.support.preferences.LicenseUserPreferences;
import com.welvitro.ready.ubl.UblConsts;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.prefs.BackingStoreException;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class for saving and loading SlmData (secret key).
 */
public class SlmDataStorage {
    protected static final Logger licenseLog = LoggerFactory.getLogger(UblConsts.LICENSE_LOG_NAME);

    private static final LicenseUserPreferences preferences = new LicenseUserPreferences();
    private static final FallbackEncryption fallbackEncryption = new FallbackEncryption();


    /**
     * If the wrapping key is unavailable or encryption fails, FallbackEncryption returns the raw
     * key bytes, which are then stored unwrapped; the stored array is zeroed afterwards whether or
     * not saving succeeded.
     */
    public static void saveKey(SecretKey key){
        byte[] encrypted = fallbackEncryption.encrypt(key.getEncoded());
  
        try{
            preferences.setSmlData(encrypted);
        } catch (BackingStoreException ex) {
            licenseLog.error(
                    String.format("Unable to save SML data. Error: %s", ex.getMessage()));
        }

        Arrays.fill(encrypted, (byte)0);
    }

    /**
     * Returns null when decryption yields null or any step throws. A throw also removes the stored
     * data, so the next call generates a new key, and token files encrypted with the old key then
     * fail to load and are deleted by FileBasedTokenStorage.
     */
    public static SecretKey loadKey(){
        SecretKey secretKey = null;
        try{
            byte[] rawData = preferences.getSlmData();
            if (rawData == null) {
                licenseLog.debug("Initializing SML data.");
                secretKey = AESEncryptionUtils.generateAESKey();
                saveKey(secretKey);
                return secretKey;
            }

            byte[] keyData = fallbackEncryption.decrypt(rawData);
            if (keyData == null) {
                return null;
            }

            // keyFrom throws unless exactly 32 bytes were recovered, and that throw also lands in
            // the catch below.
            secretKey = AESEncryptionUtils.keyFrom(keyData);
            Arrays.fill(keyData, (byte)0);
        } catch (Exception ex){
            licenseLog.error(
                    String.format("Unable to load SML data. Error: %s", ex.getMessage()));
            preferences.removeSmlData();
        }
        return secretKey;
    }


    /**
     * Encrypts the stored key with a key derived from the SHA-256 hash of the current user name.
     */
    private static class FallbackEncryption {
        /**
         * Null when hashing failed; encrypt and decrypt then pass data through unchanged.
         */
        private SecretKey key;

        public FallbackEncryption() {
            SecretKey key = null;
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                String userName = System.getProperty("user.name");
                // SHA-256 yields 32 bytes, exactly the 256-bit length that keyFrom requires.
                byte[] hash = digest.digest(userName.getBytes(StandardCharsets.UTF_8));
                key = AESEncryptionUtils.keyFrom(hash);
            } catch (Exception ex){
            }
            this.key = key;
        }

        public byte[] encrypt(byte[] data){
            if (key != null) {
                try{
                    return AESEncryptionUtils.encryptDataWithEmbeddedIV(key, data);
                } catch (Exception ex){
                    licenseLog.error(
                            String.format("Unable to encrypt SML data. Error: %s", ex.getMessage()));
                }
            }
            return data;
        }

        public byte[] decrypt(byte[] data) throws IOException, GeneralSecurityException {
            if (key != null) {
                try{
                    return AESEncryptionUtils.decryptDataWithEmbeddedIV(key, new ByteArrayInputStream(data));
                } catch (Exception ex){
                    licenseLog.error(
                            String.format("Unable to decrypt SML data. Error: %s", ex.getMessage()));
                    // Rethrown so that loadKey clears the stored data instead of treating
                    // undecryptable bytes as a key.
                    throw ex;
                }
            }
            return data;
        }
    }
}
