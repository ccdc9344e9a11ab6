/*
 * Wraps a user profile held as JSON properties, exposing typed getters with fallback defaults and
 * flags for placeholder, temporary and password-reset state. A profile built without data, or
 * whose JSON read error reaches onReadJsonDataError, is reset to an "Unknown User" placeholder
 * with no other properties and password reset disabled. Profiles from the service or storage come
 * through the JSON constructors, while profiles from external data come through createIfKnown.
 */
package com.welvitro.ready.slm.tokens.user;

import com.eviware.soapui.support.StringUtils;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.slm.tokens.JsonBasedToken;

import java.util.Map;

public class UserProfile extends JsonBasedToken
{
	public enum State
	{
		ACTIVE, NOT_APPROVED, STOPPED
	}

	public enum Role
	{
		USER, SALES, MARK_GUY, ADMIN
	}

	private static final String displayNameKey = "displayName";
	private static final String userNameKey = "username";
	private static final String emailKey = "email";
	private static final String passwordKey = "password";
	private static final String firstNameKey = "firstName";
	private static final String lastNameKey = "lastName";
	private static final String companyNameKey = "companyName";
	private static final String phoneKey = "phone";
	private static final String roleKey = "role";
	private static final String trialFieldsKey = "trialFields";
	private static final String idKey = "id";
	private static final String uuidKey = "uuid";
	private static final String stateKey = "state";

	/**
	 * Set to true only by resetToUnknown; UserProfileStorage refuses to save profiles carrying
	 * this flag.
	 */
	private boolean unknown;
	private boolean temporary;
	private boolean resetPasswordAllowed;

	public UserProfile()
	{
		unknown = false;
		temporary = false;
		resetPasswordAllowed = false;

		resetToUnknown();
	}

	public UserProfile( final String userProfileJson, final boolean resetPasswordAllowed )
	{
		this( userProfileJson, resetPasswordAllowed, false );
	}

	/**
	 * A TokenException from setJsonProperties is swallowed so the object is still created; errors
	 * routed to onReadJsonDataError turn it into the unknown placeholder instead.
	 */
	public UserProfile( final String userProfileJson, final boolean resetPasswordAllowed, final boolean temporary )
	{
		unknown = false;
		this.resetPasswordAllowed = resetPasswordAllowed;
		this.temporary = temporary;

		try
		{
			setJsonProperties( userProfileJson );
		}
		catch( TokenException ignored )
		{
		}
	}

	private UserProfile( final String displayName, final String email, final String uuid )
	{
		unknown = false;
		temporary = false;
		resetPasswordAllowed = false;

		setString( displayNameKey, displayName );
		setString( emailKey, email );
		setString( uuidKey, uuid );
	}

	static UserProfile createIfKnown( final String displayName, final String email, final String uuid )
	{
		final UserProfile result = new UserProfile( displayName, email, uuid );
		return result.isUnknown() ? null : result;
	}

	/**
	 * Clears every property before setting the placeholder name, so no field of a half-read
	 * profile survives, and withdraws password reset.
	 */
	private void resetToUnknown()
	{
		clearJsonProperties();
		setString( displayNameKey, "Unknown User" );
		unknown = true;
		resetPasswordAllowed = false;
	}

	@Override
	protected void onReadJsonDataError( TokenException e )
	{
		resetToUnknown();
	}

	public boolean isUnknown()
	{
		return unknown;
	}

	public boolean isResetPasswordAllowed()
	{
		return resetPasswordAllowed;
	}

	public String getCompanyName()
	{
		return getString( companyNameKey, "" );
	}

	public String getPhone()
	{
		return getString( phoneKey, "" );
	}

	/**
	 * Falls back to USER when getEnum finds no usable role.
	 */
	public Role getRole()
	{
		return getEnum( roleKey, Role.class, Role.USER );
	}

	public Map<String, Object> getTrialFields()
	{
		return getMap( trialFieldsKey );
	}

	/**
	 * Gives -1 when no id is stored.
	 */
	public int getId()
	{
		return getInt( idKey, -1 );
	}

	public String getUuid()
	{
		return getString( uuidKey, "" );
	}

	/**
	 * Falls back to the username when the display name is null or empty, so a profile holding only
	 * "username" shows that value while the placeholder shows "Unknown User".
	 */
	public String getDisplayName()
	{
		String result = getString( displayNameKey, "" );
		if( StringUtils.isNullOrEmpty( result ) )
			result = getString( userNameKey, "" );
		return result;
	}

	public String getEmail()
	{
		return getString( emailKey, "" );
	}

	public String getPassword()
	{
		return getString( passwordKey, "" );
	}

	public String getFirstName()
	{
		return getString( firstNameKey, "" );
	}

	public String getLastName()
	{
		return getString( lastNameKey, "" );
	}

	/**
	 * Falls back to STOPPED when getEnum finds no usable state.
	 */
	public State getState()
	{
		return getEnum( stateKey, State.class, State.STOPPED );
	}

	public String getUserName()
	{
		return getString( userNameKey, "" );
	}

	@Override
	public boolean isTemporary()
	{
		return temporary;
	}
}
