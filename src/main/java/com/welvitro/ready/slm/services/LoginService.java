/*
 * Defines the login contract: interactive login, login with credentials, which yields either a
 * permanent or a temporary token, and validation of an existing token. The login methods may
 * return null.
 */
package com.welvitro.ready.slm.services;

import com.welvitro.ready.ubl.services.Service;
import com.welvitro.ready.slm.exceptions.AccessForEveryoneDisabledException;
import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidCredentialsException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.slm.tokens.auth.AuthToken;

import java.io.IOException;

import javax.annotation.Nullable;

public interface LoginService extends Service {

    /**
     * Interactive login; null means the user gave no token, for example by closing the window.
     */
    @Nullable
    AuthToken login() throws IOException, TokenException;

    @Nullable
    AuthToken login(String emailOrUsername, String password) throws IOException, TokenException, InvalidCredentialsException, AccessForEveryoneDisabledException;

    @Nullable
    AuthToken loginWithTemporaryAccess(String emailOrUsername, String password) throws IOException, TokenException, InvalidCredentialsException, AccessForEveryoneDisabledException;

    /**
     * Returns normally only when the server accepts the token.
     */
    void check(AuthToken authToken) throws IOException, InvalidAuthTokenException;
}
