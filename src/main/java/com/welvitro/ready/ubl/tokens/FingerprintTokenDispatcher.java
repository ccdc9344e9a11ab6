/*
 * Keeps one fingerprint token in memory and a copy in file storage, filling it lazily. Acquisition
 * tries the stored file first, then a host UUID from the external shared data, and finally a
 * freshly generated token. Each new token is saved under lock(true), and loads run under
 * lock(false). Refresh deletes the file and acquires again.
 */
package com.welvitro.ready.ubl.tokens;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.ubl.UblConsts;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class FingerprintTokenDispatcher implements TokenDispatcher<FingerprintToken, Object> {

	private static final Logger log = LoggerFactory.getLogger( UblConsts.LICENSE_LOG_NAME );
	private final FingerprintTokenStorage storage;
	private final ExternalDataToken externalDataToken;

	private FingerprintToken token;

	FingerprintTokenDispatcher( ExternalDataToken externalDataToken ) {
		this.externalDataToken = externalDataToken;
		storage = new FingerprintTokenStorage();
	}

	private boolean loadFromSharedData() {
		// Returns false, changing nothing, when there is no external data or it carries no host
		// UUID.
		if( externalDataToken == null ) {
			return false;
		}

		String hostUUID = externalDataToken.getHostUUID();
		if( StringUtils.isNullOrEmpty( hostUUID ) ) {
			return false;
		}

		token = FingerprintToken.createToken( hostUUID );

		storage.lock( true );
		try {
			storage.save( token );
		}
		finally {
			// Unlocking in finally releases the lock even when save throws.
			storage.unlock();
		}
		log.debug( String.format( "%s token has been loaded from the shared data file.", "Client-Info" ) );

		return true;
	}

	private boolean loadFromStorage() {
		storage.lock( false );
		try {
			token = storage.load();
			if( token != null ) {
				return true;
			}
		}
		finally {
			// The read lock is released before the fallback, because loadFromSharedData takes
			// lock(true) itself.
			storage.unlock();
		}

		return loadFromSharedData();
	}

	@Override
	public void acquireToken( Object additionalData ) {
		if( loadFromStorage() ) {
			return;
		}

		storage.lock( true );

		try {
			token = new FingerprintToken();
			storage.save( token );
		}
		finally {
			storage.unlock();
		}
	}

	@Override
	public void refreshToken( Object data ) {
		storage.remove();
		acquireToken( null );
	}

	@Override
	public void releaseToken() {

	}

	@Override
	public void removeToken() {

	}

	@Override
	public FingerprintToken getToken() {
		// The first call triggers loading or creation.
		if( token == null ) {
			acquireToken( null );
		}

		return token;
	}

	@Override
	public boolean isTokenValid( boolean needServerCheck ) {
		// Only checks that a token is in memory; needServerCheck plays no part.
		return token != null;
	}

	@Override
	public boolean hasStoredToken() {
		return storage.isExists();
	}
}
