/*
 * Keeps the signed-in user's profile in memory and mirrors it to file storage, choosing its source
 * from the supplied parameters. acquireToken fetches the profile from the user service and saves
 * it, falling back to the stored file and then to external shared data when the service request
 * fails or when only loading is requested. Every storage access is bracketed by lock and unlock,
 * with true passed for saves and removals and false for the read.
 */
package com.welvitro.ready.slm.tokens.user;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.slm.SlmConsts;
import com.welvitro.ready.ubl.exceptions.InvalidUserProfileException;
import com.welvitro.ready.slm.services.DefaultUserService;
import com.welvitro.ready.ubl.tokens.TokenDispatcher;
import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.slm.tokens.auth.AuthTokenType;
import com.welvitro.ready.slm.tokens.external.ExternalDataToken;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserProfileDispatcher implements TokenDispatcher<UserProfile, UserProfileDispatcher.Params>
{
	/**
	 * Inputs for acquireToken: a null auth token means the profile is dropped, and shouldLoadOnly
	 * skips the service call.
	 */
	public static class Params
	{
		private AuthToken authToken;
		private ExternalDataToken externalDataToken;
		private boolean shouldLoadOnly;

		public AuthToken getAuthToken()
		{
			return authToken;
		}

		public void setAuthToken( AuthToken authToken )
		{
			this.authToken = authToken;
		}

		public ExternalDataToken getExternalDataToken()
		{
			return externalDataToken;
		}

		public void setExternalDataToken( ExternalDataToken externalDataToken )
		{
			this.externalDataToken = externalDataToken;
		}

		public boolean isShouldLoadOnly()
		{
			return shouldLoadOnly;
		}

		public void setShouldLoadOnly( boolean shouldLoadOnly )
		{
			this.shouldLoadOnly = shouldLoadOnly;
		}
	}

	private static final Logger log = LoggerFactory.getLogger( SlmConsts.LICENSE_LOG_NAME );

	private final UserProfileStorage storage;
	private UserProfile currentProfile;

	public UserProfileDispatcher()
	{
		storage = new UserProfileStorage();
	}

	private void loadFromExternalData( Params params )
	{
		final ExternalDataToken externalDataToken = params.getExternalDataToken();
		if( externalDataToken == null )
			return;

		final String email = externalDataToken.getUserEmail();
		final String displayName = externalDataToken.getUserName();
		final String uuid = externalDataToken.getUserUUID();

		// All three fields must have content; otherwise no profile is built and currentProfile
		// keeps its previous value.
		if( StringUtils.hasContent( email ) && StringUtils.hasContent( displayName ) && StringUtils.hasContent( uuid ) )
		{
			currentProfile = UserProfile.createIfKnown( displayName, email, uuid );

			storage.lock( true );
			try
			{
				storage.save( currentProfile );
			}
			finally
			{
				storage.unlock();
			}

			log.debug( String.format( "The %s token has been loaded from the shared data file.", "User-Profile" ) );
		}
	}

	private void loadFromStorage( Params params )
	{
		storage.lock( false );
		try
		{
			currentProfile = storage.load( params.getAuthToken() );
			if( currentProfile != null )
				return;
		}
		finally
		{
			storage.unlock();
		}

		// The read lock has already been released in the finally block before this call, which
		// takes its own lock with true to save the external profile.
		loadFromExternalData( params );
	}

	@Override
	public void acquireToken( Params params )
	{
		// Without an auth token the profile is dropped from memory and from storage.
		if( params.authToken == null )
		{
			removeToken();
		}
		else
		{
			try
			{
				if( params.isShouldLoadOnly() )
				{
					loadFromStorage( params );
				}
				else
				{
					// API tokens do not fetch a user profile from the service
					if( AuthTokenType.API == params.authToken.getType() )
						return;

					// If the service request fails with an I/O or invalid-profile error, the catch
					// falls back to the stored file and then to external data.
					storage.lock( true );
					try
					{
						currentProfile = new DefaultUserService().getUserInfo( params.authToken );
						storage.save( currentProfile );
					}
					catch( IOException | InvalidUserProfileException e )
					{
						loadFromStorage( params );
					}
					finally
					{
						storage.unlock();
					}
				}
			}
			finally
			{
				// Runs on every path, including the early return for API tokens, so a profile kept
				// from an earlier call is logged again.
				if( currentProfile != null )
				{
					log.info( String.format( "%s has logged in.", currentProfile.getDisplayName() ) );
				}
			}
		}
	}

	@Override
	public void refreshToken( Params params )
	{
		// Clears both the in-memory and the stored profile before acquiring afresh with the same
		// parameters.
		removeToken();
		acquireToken( params );
	}

	@Override
	public void releaseToken()
	{
		currentProfile = null;
	}

	@Override
	public void removeToken()
	{
		releaseToken();

		storage.lock( true );
		try
		{
			storage.remove();
		}
		finally
		{
			storage.unlock();
		}
	}

	@Override
	public UserProfile getToken()
	{
		return currentProfile;
	}

	@Override
	public boolean isTokenValid( boolean considerProlongationTermination )
	{
		return ( currentProfile != null );
	}

	@Override
	public boolean hasStoredToken()
	{
		return storage.isExists();
	}
}
