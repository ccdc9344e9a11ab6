/*
 * Keeps one ExternalDataToken in memory and mirrors it to a file. acquireToken loads the saved
 * token, refreshToken reloads it, merges the auth, host and user details given in Params and saves
 * it, and removeToken clears the auth and user fields before saving. Loads run under
 * storage.lock(false) and saves under storage.lock(true), each released in a finally block.
 */
package com.welvitro.ready.ubl.tokens;

import com.eviware.soapui.support.StringUtils;

class ExternalDataTokenDispatcher implements TokenDispatcher<ExternalDataToken, ExternalDataTokenDispatcher.Params>
{
	private final ExternalDataTokenStorage storage = new ExternalDataTokenStorage();
	private ExternalDataToken token;

	@Override
	public void acquireToken(Params params)
	{
		storage.lock(false);
		try {
			ExternalDataToken savedToken = storage.load();
			// A null load keeps the current token; if there is none, the finally block creates an
			// empty one, so the token is set even when load throws.
			if(savedToken != null) {
				token = savedToken;
			}
		} finally {
			storage.unlock();
			if(token == null) {
				token = new ExternalDataToken();
			}
		}
	}

	@Override
	public void refreshToken(Params params)
	{
		// Reloading first means fields not supplied in params keep their saved values; the
		// argument passed to acquireToken is not read there.
		acquireToken(null);

		// params must not be null here; a null auth token, fingerprint or profile leaves the
		// matching fields unchanged.
		AuthToken authToken = params.getAuthToken();
		if(authToken != null) {
			token.setAuthToken(authToken.getAuthorization());
			token.setAuthTokenType(authToken.getType());
		}

		FingerprintToken fingerprintToken = params.getFingerprintToken();
		if(fingerprintToken != null) {
			token.setHostUUID(fingerprintToken.getUuid());
		}

		UserProfile userProfile = params.getUserProfile();
		if(userProfile != null) {
			token.setUserEmail(userProfile.getEmail());
			token.setUserName(userProfile.getUserName());
			token.setUserUUID(userProfile.getUuid());
		}

		storage.lock(true);
		try
		{
			storage.save(token);
		}
		finally
		{
			storage.unlock();
		}
	}

	@Override
	public void releaseToken()
	{
		// Drops only the in-memory copy; the file stays, and isTokenValid returns false until the
		// next acquire.
		token = null;
	}

	@Override
	public void removeToken()
	{
		// The host UUID is kept; only the auth and user fields are nulled and saved. Does nothing
		// when no token has been loaded.
		if(token != null) {
			token.setAuthToken(null);
			token.setAuthTokenType(null);
			token.setUserEmail(null);
			token.setUserName(null);
			token.setUserUUID(null);
			storage.lock(true);
			try
			{
				storage.save(token);
			}
			finally
			{
				storage.unlock();
			}
		}
	}

	@Override
	public ExternalDataToken getToken()
	{
		return token;
	}

	@Override
	public boolean isTokenValid(boolean quick)
	{
		// True whenever a token is held in memory, whatever its contents.
		if(token != null) {
			return true;
		}

		return false;
	}

	@Override
	public boolean hasStoredToken()
	{
		// A stored token counts only when the file exists, loads and has a non-empty auth token.
		if(!storage.isExists()) {
			return false;
		}

		storage.lock(false);
		try {
			ExternalDataToken savedToken = storage.load();
			if(savedToken == null) {
				return false;
			}
			return StringUtils.hasContent(savedToken.getAuthToken());
		} finally {
			storage.unlock();
		}
	}

	public static class Params
	{
		private AuthToken authToken;
		private UserProfile userProfile;
		private FingerprintToken fingerprintToken;

		public AuthToken getAuthToken()
		{
			return authToken;
		}

		public void setAuthToken(AuthToken authToken)
		{
			this.authToken = authToken;
		}

		public UserProfile getUserProfile()
		{
			return userProfile;
		}

		public void setUserProfile(UserProfile userProfile)
		{
			this.userProfile = userProfile;
		}

		public FingerprintToken getFingerprintToken()
		{
			return fingerprintToken;
		}

		public void setFingerprintToken(FingerprintToken fingerprintToken)
		{
			this.fingerprintToken = fingerprintToken;
		}
	}
}
