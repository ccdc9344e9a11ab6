/*
 * Dispatcher contract for authorization tokens; the Boolean parameter of acquire and refresh tells
 * whether the token must also be checked online. A trial can be started either from a numeric
 * product id or from a download identifier, and the second form reports product, user and
 * activation conflicts as separate exceptions.
 */
package com.welvitro.ready.slm.tokens.auth;

import com.welvitro.ready.ubl.exceptions.LicenseActivatedAlreadyException;
import com.welvitro.ready.ubl.exceptions.UnableStartTrialException;
import com.welvitro.ready.ubl.exceptions.UnableToAuthorizeException;
import com.welvitro.ready.ubl.exceptions.UnknownProductException;
import com.welvitro.ready.ubl.exceptions.UserExistsException;
import com.welvitro.ready.ubl.tokens.TokenDispatcher;

import java.io.IOException;

/**
 * Class to maintain authorization token.
 */
public interface AuthTokenDispatcher extends TokenDispatcher<AuthToken, Boolean> {
    @Override
    void acquireToken(Boolean checkOnline) throws UnableToAuthorizeException, IOException;
    @Override
    void refreshToken(Boolean checkOnline) throws UnableToAuthorizeException, IOException;
    @Override
    void releaseToken();

    void acquireTrialToken(int productId) throws UnableToAuthorizeException, IOException;
    void acquireTrialToken(String downloadId) throws UnableStartTrialException, UnknownProductException, UserExistsException, LicenseActivatedAlreadyException, IOException;
}
