/*
 * Persists license tokens for one named module in a file, rebuilding each token from its stored
 * string together with the current fingerprint token from the injected dispatcher. Tokens whose
 * data turn out to be expired or invalid become empty default tokens, while other token errors are
 * logged and rethrown wrapped with the module's license name.
 */
package com.welvitro.ready.slm.tokens.license;

import com.welvitro.ready.ubl.exceptions.ExpiredLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidLicenseTokenException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.slm.storage.FileBasedTokenStorage;
import com.welvitro.ready.slm.tokens.client.FingerprintToken;
import com.welvitro.ready.slm.tokens.client.FingerprintTokenDispatcher;

import java.util.Locale;

public class LicenseTokenStorage extends FileBasedTokenStorage<LicenseToken, Object>
{
	/**
	 * Lowercasing the constant yields "%s-license", so a module named "Api Test" ends up as the
	 * file name "api-test-license.dat" in getTokenFileName.
	 */
	private static final String licenseFileFormat = "%s-License".toLowerCase();
	private final FingerprintTokenDispatcher fingerprintDispatcher;

	LicenseTokenStorage(String moduleName, FingerprintTokenDispatcher fingerprintDispatcher)
	{
		super( moduleName );
		this.fingerprintDispatcher = fingerprintDispatcher;
	}

	@Override
	protected LicenseToken stringToToken(String licenseTokenAsString, Object authTokenObject) throws TokenException
	{
		try
		{
			final FingerprintToken fingerprintToken = fingerprintDispatcher.getToken();
			return new DefaultLicenseToken( licenseTokenAsString, fingerprintToken );
		}
		catch( TokenException e )
		{
			final String retrieveError = String.format( "Unable to create the %s token from the stored data. Error: %s",
					String.format( "%s-License", getModuleName() ), e.getMessage() );
			licenseLog.error( retrieveError );
			// Expired or invalid stored data is logged but yields an empty token, so loading does
			// not fail for these two cases.
			if( ( e instanceof ExpiredLicenseTokenException ) ||
					( e instanceof InvalidLicenseTokenException ) )
			{
				return new DefaultLicenseToken();
			}
			throw new TokenException( retrieveError, e );
		}
	}

	@Override
	protected String getTokenFileName()
	{
		final String moduleName = getModuleName().toLowerCase( Locale.ROOT ).replaceAll( "\\s+", "-" );
		return new StringBuilder().append( String.format( licenseFileFormat, moduleName ) ).append( ".dat" ).toString();
	}
}
