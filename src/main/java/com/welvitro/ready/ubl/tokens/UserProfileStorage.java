/*
 * Stores the user profile in a fixed lowercase file and rebuilds it from JSON, taking the
 * reset-password permission from the auth token passed in.
 */
package com.welvitro.ready.ubl.tokens;

import com.welvitro.ready.ubl.storage.FileBasedTokenStorage;

public class UserProfileStorage extends FileBasedTokenStorage<UserProfile, AuthToken> {
    private static final String fileBaseName = "User-Profile".toLowerCase();

    @Override
    protected UserProfile stringToToken(String json, AuthToken params) {
        // With a null auth token the rebuilt profile never allows resetting the password.
        boolean resetPasswordEnabled = params != null && params.isResetPasswordAllowed();
        return new UserProfile(json, resetPasswordEnabled);
    }

    @Override
    public boolean save(UserProfile token) {
        // Null and unknown placeholder profiles are never written; the call just returns false.
        if(token == null || token.isUnknown()) {
            return false;
        }
        return super.save(token);
    }

    @Override
    protected String getTokenFileName() {
        return fileBaseName + ".dat";
    }
}
