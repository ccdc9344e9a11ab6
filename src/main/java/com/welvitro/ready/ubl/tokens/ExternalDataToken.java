/*
 * Holds authentication, host and user identity values as named string properties of a JSON-based
 * token, with one getter and setter pair per key. Each getter passes an empty string as the
 * default for its key.
 */
package com.welvitro.ready.ubl.tokens;

import com.welvitro.ready.ubl.exceptions.TokenException;

public class ExternalDataToken extends JsonBasedToken
{
	private final static String AUTH_TOKEN_KEY = "authToken";
	private final static String AUTH_TOKEN_TYPE_KEY = "authTokenType";
	private final static String HOST_UUID_KEY = "hostUUID";
	private final static String USER_EMAIL_KEY = "userEmail";
	private final static String USER_NAME_KEY = "userName";
	private final static String USER_UUID_KEY = "userUUID";

	ExternalDataToken() { }

	/**
	 * A TokenException from parsing is swallowed, so a malformed string yields a token instead of
	 * an exception.
	 */
	ExternalDataToken(String authorization) {
		try
		{
			setProperties(authorization);
		}
		catch (TokenException ignore) { }
	}

	@Override
	protected void onReadJsonDataError(TokenException te) { }

	public String getAuthToken() {
		return getString(AUTH_TOKEN_KEY, "");
	}

	public void setAuthToken(String authToken) {
		setString(AUTH_TOKEN_KEY, authToken);
	}

	public String getAuthTokenType() {
		return getString(AUTH_TOKEN_TYPE_KEY, "");
	}

	public void setAuthTokenType(String authTokenType) {
		setString(AUTH_TOKEN_TYPE_KEY, authTokenType);
	}

	public String getHostUUID() {
		return getString(HOST_UUID_KEY, "");
	}

	public void setHostUUID(String hostUUID) {
		setString(HOST_UUID_KEY, hostUUID);
	}

	public String getUserEmail() {
		return getString(USER_EMAIL_KEY, "");
	}

	public void setUserEmail(String userEmail) {
		setString(USER_EMAIL_KEY, userEmail);
	}

	public String getUserName() {
		return getString(USER_NAME_KEY, "");
	}

	public void setUserName(String userName) {
		setString(USER_NAME_KEY, userName);
	}

	public String getUserUUID() {
		return getString(USER_UUID_KEY, "");
	}

	public void setUserUUID(String userUUID) {
		setString(USER_UUID_KEY, userUUID);
	}
}
