/*
 * Persists fingerprint tokens through the file-based storage base class in a file named
 * client-info.dat, rebuilding them from stored text with the token's JSON constructor.
 */
package com.welvitro.ready.ubl.tokens;

import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.storage.FileBasedTokenStorage;

public class FingerprintTokenStorage extends FileBasedTokenStorage<FingerprintToken, Object> {

	private static final String tokenName = "Client-Info".toLowerCase();

	@Override
	protected FingerprintToken stringToToken( String value, Object externalData ) {

		// Unparsable stored data is logged at debug level and returned as null instead of thrown,
		// which the dispatcher treats as no stored token.
		try {
			return new FingerprintToken( value );
		}
		catch( TokenException e ) {
			licenseLog.debug( String.format( "Unable to construct %s token from the stored data. Error: %s",
					"Client-Info", e.getMessage() ) );
		}
		return null;
	}

	@Override
	protected String getTokenFileName() {
		return tokenName + ".dat";
	}

}
