/*
 * Declares how an AuthToken is obtained and managed: acquire and refresh take a Boolean that the
 * implementation in this package uses to decide whether to verify remotely, and a trial token can
 * be started either for a number of hours or from a download id. disableLogin switches to a token
 * that needs no login.
 */
package com.welvitro.ready.ubl.tokens;

import com.welvitro.ready.ubl.exceptions.LicenseActivatedAlreadyException;
import com.welvitro.ready.ubl.exceptions.UnableStartTrialException;
import com.welvitro.ready.ubl.exceptions.UnableToAuthorizeException;
import com.welvitro.ready.ubl.exceptions.UnknownProductException;
import com.welvitro.ready.ubl.exceptions.UserExistsException;

import java.io.IOException;

public interface AuthTokenDispatcher extends TokenDispatcher<AuthToken, Boolean> {
	@Override
	void acquireToken(Boolean verify) throws UnableToAuthorizeException, IOException;

	/**
	 * The implementation in this package removes the stored token and then passes this flag
	 * straight to acquireToken.
	 */
	@Override
	void refreshToken(Boolean fetchRemote) throws UnableToAuthorizeException, IOException;

	@Override
	void releaseToken();

	void acquireTrialToken(int trialHours) throws UnableToAuthorizeException, IOException;

	void acquireTrialToken(String downloadId) throws UnableStartTrialException, UnknownProductException,
			UserExistsException, LicenseActivatedAlreadyException, IOException;

	void disableLogin();
}
