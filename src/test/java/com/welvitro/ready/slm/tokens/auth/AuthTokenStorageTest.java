/*
 * Saves an auth token through AuthTokenStorage, checks that the stored file does not contain it in
 * plain text, and reads it back with a second instance. It then flips one byte of the file and
 * checks that loading no longer yields the token. lock(true) comes before the save and lock(false)
 * before each load, with unlock after every call.
 */
package com.welvitro.ready.slm.tokens.auth;

import com.welvitro.ready.core.ReadyApiPaths;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AuthTokenStorageTest {

	@Test
	public void tokenIsStoredEncryptedReadBackAndATamperedFileIsRejected() throws Exception {
		AuthTokenStorage storage = new AuthTokenStorage();
		storage.lock(true);
		assertTrue(storage.save(AuthToken.createToken("stored-token", AuthTokenType.APP)));
		storage.unlock();

		Path file = ReadyApiPaths.readyApiDataDir().resolve("authorization.dat");
		// The token text must not appear anywhere in the raw file bytes.
		assertFalse(new String(Files.readAllBytes(file)).contains("stored-token"));

		AuthTokenStorage reader = new AuthTokenStorage();
		reader.lock(false);
		AuthToken loaded = reader.load();
		reader.unlock();
		assertEquals("stored-token", loaded.getToken());
		assertEquals(AuthTokenType.APP, loaded.getType());

		try (RandomAccessFile raw = new RandomAccessFile(file.toFile(), "rw")) {
			// The byte at offset 20 is XORed with 0xFF, so it always changes; the test needs the
			// file to be longer than 20 bytes.
			raw.seek(20);
			int value = raw.read();
			raw.seek(20);
			raw.write(value ^ 0xFF);
		}
		reader.lock(false);
		AuthToken tampered = reader.load();
		reader.unlock();
		// A tampered file must give either null or an indeterminate token, never the stored one.
		assertTrue(tampered == null || tampered.isIndeterminate());
		// Removing the stored token keeps it from being loaded by later tests.
		reader.remove();
	}
}
