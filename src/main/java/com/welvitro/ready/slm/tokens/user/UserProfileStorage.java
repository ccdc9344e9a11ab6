/*
 * Stores the user profile in "user-profile.dat", rebuilding it from JSON without using the auth
 * token and with password reset disabled.
 */
package com.welvitro.ready.slm.tokens.user;

import com.welvitro.ready.slm.storage.FileBasedTokenStorage;
import com.welvitro.ready.slm.tokens.auth.AuthToken;

public class UserProfileStorage extends FileBasedTokenStorage<UserProfile, AuthToken>
{
	private static final String ProfileFileBase = "User-Profile".toLowerCase();

	@Override
	protected UserProfile stringToToken( String userProfileJson, AuthToken authToken )
	{
		return new UserProfile( userProfileJson, false );
	}

	@Override
	public boolean save( UserProfile token )
	{
		// Unknown placeholder profiles are never written; save reports false for them.
		if( token.isUnknown() )
			return false;

		return super.save( token );
	}

	@Override
	protected String getTokenFileName()
	{
		return new StringBuilder().append( ProfileFileBase ).append( ".dat" ).toString();
	}
}
