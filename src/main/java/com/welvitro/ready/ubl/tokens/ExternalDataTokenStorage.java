/*
 * Persists ExternalDataToken as a file under the user's home directory, named by joining the two
 * constants, and rebuilds the token from the file text through the ExternalDataToken string
 * constructor.
 */
package com.welvitro.ready.ubl.tokens;

import com.welvitro.ready.ubl.storage.FileBasedTokenStorage;

import java.nio.file.Path;
import java.nio.file.Paths;

public class ExternalDataTokenStorage extends FileBasedTokenStorage<ExternalDataToken, Object>
{
	private static final String DIRECTORY_NAME = "smartbear";
	private static final String FILE_EXTENSION = ".auth";

	ExternalDataTokenStorage()
	{
		super(false);
	}

	@Override
	protected Path getRootPath() {
		return Paths.get(System.getProperty("user.home"));
	}

	@Override
	protected ExternalDataToken stringToToken(String content, Object params)
	{
		// Parse failures are swallowed by that constructor, so this returns a token rather than
		// throwing.
		ExternalDataToken externalDataToken = new ExternalDataToken(content);
		return externalDataToken;
	}

	@Override
	protected String getTokenFileName()
	{
		return DIRECTORY_NAME + FILE_EXTENSION;
	}
}
