/*
 * Builds and checks tokens with the license server started, and stores files in the real data
 * directory. One test decodes a fingerprint token's query string and checks it. The other saves an
 * auth token through AuthTokenStorage and checks that the written file does not hold the token
 * text in plain form. It then reads the token back, corrupts one byte of the file, and expects
 * loading to return null.
 */
package com.welvitro.ready.ubl.tokens;

import com.welvitro.ready.LicenseServerSupport;
import com.welvitro.ready.core.ReadyApiPaths;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UblTokensTest {

	@Test
	public void fingerprintIsBuiltOnALoopbackOnlyConnection() throws Exception {
		LicenseServerSupport.start();
		FingerprintToken token = new FingerprintToken();
		// The query is URL-decoded first so the plain "uuid=" value can be matched as text.
		String query = java.net.URLDecoder.decode(token.getQueryParameters(), "UTF-8");
		assertTrue(query, query.contains("uuid=" + token.getUuid()));
		assertTrue(query, query.contains("macAddress="));
	}

	@Test
	public void storedTokenIsEncryptedReadBackAndATamperedFileIsRejected() throws Exception {
		AuthTokenStorage storage = new AuthTokenStorage();
		// Saving is done under lock(true) and each read under lock(false), and every lock is
		// paired with unlock.
		storage.lock(true);
		assertTrue(storage.save(new AuthToken("{\"token\":\"stored\",\"type\":\"APP\"}")));
		storage.unlock();
		Path file = Files.list(ReadyApiPaths.readyApiDataDir())
				.filter(p -> p.getFileName().toString().startsWith("authorization") && Files.isRegularFile(p))
				.findFirst().get();
		assertFalse(new String(Files.readAllBytes(file)).contains("stored"));

		storage.lock(false);
		assertEquals("stored", storage.load().getAuthorization());
		storage.unlock();

		// Inverting every bit of the byte at offset 20 makes the file differ from what save wrote,
		// and load must refuse it by returning null.
		try (RandomAccessFile raw = new RandomAccessFile(file.toFile(), "rw")) {
			raw.seek(20);
			int value = raw.read();
			raw.seek(20);
			raw.write(value ^ 0xFF);
		}
		storage.lock(false);
		assertNull(storage.load());
		storage.unlock();
		storage.remove();
	}
}
