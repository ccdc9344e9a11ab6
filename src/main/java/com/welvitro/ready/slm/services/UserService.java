/*
 * Account operations on the licence server, each carried out with the signed-in user's AuthToken.
 */
package com.welvitro.ready.slm.services;

import com.welvitro.ready.slm.tokens.auth.AuthToken;
import com.welvitro.ready.slm.tokens.user.UserProfile;
import com.welvitro.ready.ubl.exceptions.InvalidUserProfileException;
import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.ubl.services.Service;

import java.io.IOException;

/**
 * The signed-in user's account on the licence server.
 */
public interface UserService extends Service {
    /**
     * A profile the server returns that cannot be used is reported as InvalidUserProfileException.
     */
    UserProfile getUserInfo(AuthToken authToken) throws IOException, InvalidUserProfileException;

    void changePassword(AuthToken authToken, String oldPassword, String newPassword) throws IOException, TokenException;

    void resetPassword(AuthToken authToken) throws IOException, TokenException;
}
