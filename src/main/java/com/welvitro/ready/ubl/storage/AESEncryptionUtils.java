package com.welvitro.ready.ubl.storage;

import com.google.common.primitives.Bytes;
import com.welvitro.ready.core.Logging;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.apache.commons.ssl.OpenSSL;

/**
 * Utilities to perform encryption and decryption of any binary data using a random AES-256 key.
 */
public class AESEncryptionUtils {

    /**
     * 256 bits is the only key size used here; keyFrom accepts only this length.
     */
    private static final int KEY_SIZE_BITS = 256;
    /**
     * 256 / 8 = 32 bytes.
     */
    private static final int KEY_SIZE_BYTES = KEY_SIZE_BITS / 8;
    /**
     * One AES block is 16 bytes. The embedded-IV format stores exactly this many IV bytes ahead of
     * the ciphertext.
     */
    public static final int BLOCK_SIZE = 16;

    /**
     * Cipher name in OpenSSL form, passed to the OpenSSL helper rather than to a JCE Cipher.
     */
    private static final String CIPHER_TRANSFORMATION = "AES-256-CBC";
    private static final String KEY_ALGORITHM = "AES";
    private static final KeyGenerator keyGenerator;
    private static final SecureRandom secureRandom;

    static {
        // If either lookup fails, the error is only logged and the matching field stays null.
        // Later calls to generateAESKey or generateInitializationVector then dereference null.
        KeyGenerator generator = null;
        SecureRandom random = null;
        try {
            generator = KeyGenerator.getInstance(KEY_ALGORITHM);
            generator.init(KEY_SIZE_BITS);
            random = SecureRandom.getInstanceStrong();
        } catch (Exception ex) {
            Logging.logError(ex);
        }
        keyGenerator = generator;
        secureRandom = random;
    }

    /**
     * Generates a new random secret key.
     *
     * @return the generated AES key
     */
    public static SecretKey generateAESKey() {
        return keyGenerator.generateKey();
    }

    /**
     * Creates an AES key instance from provided key bytes.
     *
     * @param keyBytes The key data
     * @return An SecretKey instance
     */
    public static SecretKey keyFrom(byte[] keyBytes) {
        // Exactly 32 bytes are required. Any other length throws the unchecked SecurityException,
        // not a GeneralSecurityException.
        if (keyBytes.length != KEY_SIZE_BYTES) {
            throw new SecurityException("Key length should be equal " + KEY_SIZE_BITS + " bits.");
        }
        return new SecretKeySpec(keyBytes, KEY_ALGORITHM);
    }

    /**
     * Decrypts data using AES CBC mode
     *
     * @param key Encryption key.
     * @param iv Initialization vector.
     * @param cipherText Encrypted data.
     * @return Decrypted data.
     * @throws IOException Means encrypted text is corrupted.
     * @throws GeneralSecurityException Means that key is invalid or IV length is invalid.
     */
    public static byte[] decryptData(SecretKey key, byte[] iv, byte[] cipherText) throws IOException, GeneralSecurityException {
        byte[] keyData = key.getEncoded();
        byte[] decrypted = OpenSSL.decrypt(CIPHER_TRANSFORMATION, keyData, iv, cipherText);
        // Wipes the encoded key bytes held here once decryption has returned.
        Arrays.fill(keyData, (byte)0);
        return decrypted;
    }

    /**
     * Extracts initialization vector from encrypted stream and then decrypts stream using AES CBC mode.
     *
     * @param key Encryption key.
     * @param cipherTextStream Encrypted stream.
     * @return Decrypted data.
     * @throws IOException Means encrypted text is corrupted.
     * @throws GeneralSecurityException   Means that key is invalid or IV length is invalid.
     */
    public static byte[] decryptDataWithEmbeddedIV(SecretKey key, InputStream cipherTextStream) throws IOException, GeneralSecurityException {
        byte[] iv = new byte[BLOCK_SIZE];
        // Consumes the leading IV bytes, so the rest of the stream is ciphertext only.
        cipherTextStream.read(iv);
        return decryptData(key, iv, IOUtils.toByteArray(cipherTextStream));
    }

    /**
     * Encrypts data using AES CBC mode. The plain text array is cleared afterwards.
     *
     * @param key Encryption key.
     * @param iv Initialization vector.
     * @param plaintText Data to be encrypted.
     * @return Encrypted data.
     * @throws IOException Means plain text is corrupted.
     * @throws GeneralSecurityException   Means that key is invalid or IV length is invalid.
     */
    public static byte[] encryptData(SecretKey key, byte[] iv, byte[] plaintText) throws IOException, GeneralSecurityException {
        byte[] keyData = key.getEncoded();
        byte[] encrypted = OpenSSL.encrypt(CIPHER_TRANSFORMATION, keyData, iv, plaintText);
        // The caller's plaintext array is zeroed, so callers must not read it after this call.
        Arrays.fill(plaintText, (byte)0);
        Arrays.fill(keyData, (byte)0);
        return encrypted;
    }

    /**
     * Generates a new initialization vector, encrypts data using AES CBC mode
     * and prepends the IV to the encrypted data.
     *
     * @param key Encryption key.
     * @param plaintText Data to be encrypted.
     * @return Encrypted data.
     * @throws IOException Means plain text is corrupted.
     * @throws GeneralSecurityException   Means that key is invalid or IV length is invalid.
     */
    public static byte[] encryptDataWithEmbeddedIV(SecretKey key, byte[] plaintText) throws IOException, GeneralSecurityException {
        byte[] iv = generateInitializationVector(BLOCK_SIZE);
        byte[] cipherText = encryptData(key, iv, plaintText);
        // Output layout is the IV followed by the ciphertext. Its length is 16 plus the ciphertext
        // length, and decryptDataWithEmbeddedIV reads it back in the same order.
        return Bytes.concat(iv, cipherText);
    }

    /**
     * Generates initialization vector.
     *
     * @param ivLength        length of IV in bytes
     * @return Randomly generated IV.
     */
    public static byte[] generateInitializationVector(int ivLength) {
        // Returns ivLength random bytes from the strong SecureRandom chosen in the static block.
        return secureRandom.generateSeed(ivLength);
    }
}
