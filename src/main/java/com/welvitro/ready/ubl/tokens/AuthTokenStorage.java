/*
 * Persists AuthToken values in a file named authorization.dat through the file-based storage base
 * class and rebuilds them with the AuthToken(String) constructor. Data that cannot be parsed is
 * logged and loads as null, and disabled tokens are refused by save.
 */
package com.welvitro.ready.ubl.tokens;

import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.storage.FileBasedTokenStorage;

public class AuthTokenStorage extends FileBasedTokenStorage<AuthToken, Object> {
	private static final String fileNamePrefix = "Authorization".toLowerCase();

	@Override
	protected AuthToken stringToToken(String token, Object extra) {
		try {
			return new AuthToken(token);
		} catch (TokenException e) {
			licenseLog.debug(String.format("Unable to construct %s token from the stored data. Error: %s", "Authorization", e.getMessage()));
			return null;
		}
	}

	@Override
	public boolean save(AuthToken token) {
		if (token.isDisabled()) {
			return false;
		}
		return super.save(token);
	}

	@Override
	protected String getTokenFileName() {
		return fileNamePrefix + ".dat";
	}
}
