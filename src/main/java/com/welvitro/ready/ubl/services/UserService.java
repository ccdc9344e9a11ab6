/*
 * Contract for reading the signed-in user's profile and for changing or resetting that user's
 * password. Each operation takes the caller's auth token.
 */
package com.welvitro.ready.ubl.services;

import com.welvitro.ready.ubl.exceptions.InvalidUserProfileException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.tokens.AuthToken;
import com.welvitro.ready.ubl.tokens.UserProfile;

import java.io.IOException;

public interface UserService extends Service {
  UserProfile getUserInfo(AuthToken authToken) throws IOException, InvalidUserProfileException;

  /**
   * A failed change is reported as a TokenException.
   */
  void changePassword(AuthToken authToken, String oldPassword, String newPassword) throws IOException, TokenException;

  void resetPassword(AuthToken authToken) throws IOException, TokenException;
}
