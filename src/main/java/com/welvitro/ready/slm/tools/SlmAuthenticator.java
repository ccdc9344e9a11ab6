/*
 * Declares login, logout, password and stored-auth-token operations plus access to the current
 * user profile.
 */
package com.welvitro.ready.slm.tools;

import com.welvitro.ready.slm.tokens.user.UserProfile;

public interface SlmAuthenticator
{
	boolean hasStoredAuthToken();

	boolean isAuthTokenValid();

	boolean isTemporaryAccessUsed();

	void login( boolean force );

	void logout();

	UserProfile getCurrentUser();

	void changePassword();

	void resetPassword();
}
