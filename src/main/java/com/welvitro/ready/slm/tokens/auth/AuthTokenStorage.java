/*
 * Stores authorization tokens in the file "authorization.dat", which is the lowercased base name
 * plus the .dat suffix.
 */
package com.welvitro.ready.slm.tokens.auth;

import com.welvitro.ready.ubl.exceptions.TokenException;
import com.welvitro.ready.slm.storage.FileBasedTokenStorage;

public class AuthTokenStorage extends FileBasedTokenStorage<AuthToken, Object> {
    private final static String TOKEN_FILE_BASE_NAME = "Authorization".toLowerCase();

    @Override
    protected AuthToken onLoadFail(Exception exception) {
        // A failed load yields an indeterminate token carrying the error text instead of throwing;
        // the dispatcher's validity check rejects that token.
        return AuthToken.createIndeterminateToken(
                String.format("An error occurred while processing the authorization token.\n%s",
                        exception.getMessage()));
    }

    @Override
    protected AuthToken stringToToken(String data, Object params) {
        AuthToken token;
        try {
            token =  AuthToken.createToken(data);
        } catch (TokenException e) {
            // Unparseable stored data is logged at debug level and reported as null rather than
            // thrown.
            licenseLog.debug(String.format("Unable to create the %s token from the stored data. Error: %s", "Authorization", e.getMessage()));
            return null;
        }
        return token;
    }

    @Override
    protected String getTokenFileName() {
        return TOKEN_FILE_BASE_NAME + ".dat";
    }
}
