/*
 * Contract for signing in, either interactively or with an e-mail and password, and for checking
 * whether an existing auth token is still valid.
 */
package com.welvitro.ready.ubl.services;

import com.welvitro.ready.ubl.exceptions.InvalidAuthTokenException;
import com.welvitro.ready.ubl.exceptions.InvalidCredentialsException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.tokens.AuthToken;

import java.io.IOException;

public interface LoginService extends Service {
  AuthToken login() throws IOException, TokenException;

  AuthToken login(String email, String password) throws IOException, TokenException, InvalidCredentialsException;

  /**
   * Returns nothing; a valid token is shown only by the absence of an exception.
   */
  void check(AuthToken authToken) throws IOException, InvalidAuthTokenException;
}
